#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the classpath and makes
# R for com.prisarel and for every AAR package with aapt; the test-scope AARs' classes go to
# target/aar-test/classes, on the tests' classpath only; writes Robolectric's test_config.
set -euo pipefail
top=$(pwd)
t=$top/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
ress=() pkgs=()
for aar in "$t"/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$t/classes"
    [ -d "$d/res" ] && ress+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in "$t"/aar-test/*.aar; do
    unzip -qo -p "$aar" classes.jar > "$t/aar-test/classes.jar"
    unzip -qo "$t/aar-test/classes.jar" -x 'META-INF/*' -d "$t/aar-test/classes"
done
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${ress[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.prisarel
PROPS
