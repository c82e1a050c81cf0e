// Stand-in for the Boxing media picker (com.bilibili.boxing): the callback type of
// IBoxingMediaLoader.displayRaw. The stand-in picker shows thumbnails only and never asks for a raw
// image, and the app's loader reports nothing to it, so it has no members.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
}
