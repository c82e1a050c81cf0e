#!/bin/bash
# generate-sources step, run by exec-maven-plugin from the project base directory.
# usage: build/android-gen.sh APP_PACKAGE EXTRA_OWN_PACKAGES(colon-separated, may be empty)
#  1. every AAR copied by maven-dependency-plugin is unzipped to <dir>/<name>/ and its classes.jar
#     (and libs/*.jar) unzipped onto the class path:
#       target/aars/*.aar       (compile+runtime scope) -> target/classes
#       target/aars-test/*.aar  (test scope only)       -> target/test-classes
#  2. Debian aapt (v1): R.java for the app package, every AAR package and the extra own packages,
#     plus target/resources.ap_ (binary resources for Robolectric)
#  3. com/android/tools/test_config.properties for Robolectric, in target/test-classes
set -euo pipefail
app_pkg=$1; own_extra=${2:-}
base=$(pwd); t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $framework ]; then
  echo "android-gen: installing Debian's aapt and android-framework-res" >&2
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

unpack_classes() {  # $1 = dir of AAR files, $2 = class output dir
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; unzip -q -o "$a" -d "$d"
    # classes.jar, plus libs/*.jar that some AARs carry
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  return 0
}
unpack_classes $t/aars $t/classes
unpack_classes $t/aars-test $t/test-classes

# aapt: app res first (it overrides library res), then each AAR's res
res_args=(-S src/main/res); pkgs=()
for a in $t/aars/*.aar; do
  d=${a%.aar}
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  pkgs+=($(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
done
pkgs+=($(tr ':' ' ' <<< "$own_extra"))
extra=$(IFS=:; echo "${pkgs[*]}")
# binary-resources Robolectric reads assets from the .ap_, not from android_merged_assets
asset_args=(); if [ -d src/main/assets ]; then asset_args=(-A src/main/assets); fi
rm -rf $t/generated-sources/r; mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I $framework \
  "${res_args[@]}" "${asset_args[@]}" \
  -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$extra"
echo "android-gen: R.java for $app_pkg + $(wc -w <<< "${pkgs[*]}") extra packages, $(du -h $t/resources.ap_ | cut -f1) resources.ap_"

# Robolectric reads this file from the test class path
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=$app_pkg
P
