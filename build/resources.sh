#!/usr/bin/env bash
# Makes com.teltalio.customer.R and resources.ap_ with Debian's aapt, takes the classes out of the AARs
# that Maven copied into aar/, and writes Robolectric's test_config.properties, all in the build
# folder (argument 1, or target).
set -eu
cd "$(dirname "$0")/.."
top=$(pwd)
out=${1:-$top/target}
python3 build/public.py
mkdir -p "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools" src/main/assets
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  rm -rf "$out/aar/x" && mkdir -p "$out/aar/x"
  (cd "$out/aar/x" && jar xf "$aar" classes.jar 2>/dev/null || true)
  if [ -f "$out/aar/x/classes.jar" ]; then (cd "$out/classes" && jar xf "$out/aar/x/classes.jar"); fi
done
rm -rf "$out/aar/x" "$out/classes/META-INF"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.teltalio.customer
PROPS
