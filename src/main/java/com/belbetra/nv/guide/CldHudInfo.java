package com.belbetra.nv.guide;

import java.io.Serializable;

/** The HUD's data, handed to a guidance view's listener in a Bundle under "hudInfo" (message 2030). */
public class CldHudInfo implements Serializable {
}
