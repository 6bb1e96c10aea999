#!/bin/sh
# Unpacks each AAR's classes into target/classes and compiles the app's resources with
# the AARs' resources: R for every package, BuildConfig, the resource apk and Robolectric's
# test_config.properties.
set -e
T="$(pwd)/target"
MAIN="$(cd ../src/main && pwd)"
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes/com/android/tools" "$T/generated-sources/r/com/sytenor/karonew"
RES=""
PKGS=""
for f in "$T"/aars/*.aar; do
    n=$(basename "$f" .aar)
    d="$T/aar-x/$n"
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*'); fi
    if [ -d "$d/res" ]; then
        RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M "$MAIN/AndroidManifest.xml" \
    -S "$MAIN/res" $RES -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/karonew.ap_" --extra-packages "${PKGS#:}"
cat > "$T/generated-sources/r/com/sytenor/karonew/BuildConfig.java" <<JAVA
package com.sytenor.karonew;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.sytenor.karonew";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
JAVA
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/karonew.ap_
android_merged_manifest=$MAIN/AndroidManifest.xml
android_custom_package=com.sytenor.karonew
PROPS
