#!/bin/sh
# Unpacks the support-library AARs, compiles the app's resources with aapt into R classes and
# resources.ap_, and writes the config that tells Robolectric where the manifest and resources are.
set -e
cd "$(dirname "$0")"
T="$PWD/target"
RES_ARGS=""
PACKAGES=""
for scope in compile test; do
  [ -d "$T/aar/$scope" ] || continue
  if [ "$scope" = compile ]; then CLASSES="$T/classes"; else CLASSES="$T/test-classes"; fi
  mkdir -p "$CLASSES"
  for aar in "$T/aar/$scope"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$CLASSES"
    if [ "$scope" = compile ]; then
      [ -d "$dir/res" ] && RES_ARGS="$RES_ARGS -S $dir/res"
      if [ -s "$dir/R.txt" ]; then
        PACKAGES="$PACKAGES $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
      fi
    fi
  done
  rm -rf "$CLASSES/META-INF"
done
EXTRA=$(echo $PACKAGES | tr ' ' '\n' | sort -u | paste -sd: -)
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.brivavex.org.findmylostphonepro
PROPS
