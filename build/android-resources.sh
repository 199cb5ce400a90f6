#!/usr/bin/env bash
# Puts the AARs' classes on the class paths (the test AARs' on the test one only), makes R and resources.ap_ with aapt,
# and writes Robolectric's test config. Called by pom.xml with the build directory.
set -e
out="$1"
mkdir -p "$out/aars" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res='' pkgs=''
for a in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$a" .aar)/"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ ! -f "$j" ] || unzip -qo "$j" -d "$out/classes"
  done
  [ ! -d "$d"res ] || res="$res -S ${d}res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n 1)
  [ -z "$p" ] || pkgs="$pkgs:$p"
done
for a in "$out"/test-aar-files/*.aar; do
  unzip -qo -j "$a" classes.jar -d "$out/aars/test"
  unzip -qo "$out/aars/test/classes.jar" -d "$out/test-classes"
done
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" -F "$out/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.brivanor.app.usongc\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
