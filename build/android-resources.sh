#!/usr/bin/env bash
# Called by the pom at generate-sources: puts the AARs' classes on the class path (the app's and the
# tests'), unpacks the pull-to-refresh apklib (sources and res), runs aapt for R and the resource
# package, and writes the test_config.properties that tells Robolectric where they are.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)

unpack_classes() {  # $1: folder of AARs, $2: where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    unzip -qo "$aar" classes.jar -d "$target/aar-tmp"
    unzip -qo "$target/aar-tmp/classes.jar" -d "$2"
  done
}
unpack_classes "$target/deps/main" "$target/classes"
unpack_classes "$target/deps/test" "$target/test-classes"

rm -rf "$target/pulltorefresh"
unzip -qo "$target"/deps/main/library-*.apklib -d "$target/pulltorefresh"

mkdir -p "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages com.handmark.pulltorefresh.library \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$target/pulltorefresh/res" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.fenrania.kq360
PROPS
