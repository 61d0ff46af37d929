#!/usr/bin/env bash
# Makes com.teltalio.customer.R and target/resources.ap_ with Debian's aapt, takes the classes out
# of the AARs that Maven copied into target/aar, and writes Robolectric's test_config.properties.
set -eu
cd "$(dirname "$0")/.."
top=$(pwd)
python3 build/public.py
mkdir -p target/generated-sources/r target/classes target/test-classes/com/android/tools src/main/assets
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
for aar in target/aar/*.aar; do
  [ -e "$aar" ] || continue
  rm -rf target/aar/x && mkdir -p target/aar/x
  (cd target/aar/x && jar xf "../$(basename "$aar")" classes.jar 2>/dev/null || true)
  if [ -f target/aar/x/classes.jar ]; then (cd target/classes && jar xf ../aar/x/classes.jar); fi
done
rm -rf target/aar/x target/classes/META-INF
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.teltalio.customer
PROPS
