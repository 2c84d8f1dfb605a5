#!/usr/bin/env bash
# Runs in Maven's generate-sources phase. Unpacks the AARs that pom.xml copied, puts their classes
# beside the app's, and has Debian's aapt make R (for the app and each library's package) and the
# resource apk that Robolectric loads, with test_config.properties pointing Robolectric at it.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/assets"

unpack() { # $1 folder of .aar files, $2 where the classes go
    for aar in "$1"/*.aar; do
        d=${aar%.aar}
        if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
            rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        fi
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        rm -rf "$2/META-INF"
    done
}
unpack "$t/aars" "$t/classes"
mkdir -p "$t/test-aars/classes" && unpack "$t/test-aars" "$t/test-aars/classes"

res=(-S src/main/res)
packages=(com.cm.gags_cn cm.com.gags.video.player com.jcodecraeer.xrecyclerview)
for d in "$t"/aars/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$framework" \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$( [ -d src/main/assets ] && echo "$top/src/main/assets" || echo "$t/assets" )
android_resource_apk=$t/resources.ap_
android_custom_package=com.cm.gags
EOF
