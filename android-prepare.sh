#!/bin/bash
# Run by pom.xml: unpacks the AARs, makes R and the resources apk with aapt, tells Robolectric where
# they are. $1 = target dir.
set -euo pipefail
T=$1
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # $1 = aar, $2 = class output dir
  local d="$T/aar/$(basename "$1" .aar)"
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$1")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$j")
  done
  rm -rf "$2/META-INF/MANIFEST.MF"
}
for a in "$T"/aars/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aars/test/*.aar; do unpack "$a" "$T/test-classes"; done

S=() ; P=""
for a in "$T"/aars/main/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  has_res=$(find "$d/res" -type f -print -quit 2>/dev/null || true)
  [ -n "$has_res" ] && S+=(-S "$d/res")
  if [ -n "$has_res" ] || [ -s "$d/R.txt" ]; then
    P="$P${P:+:}$(sed -n '/package=/{s/.*package="\([^"]*\)".*/\1/p;q}' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay --custom-package de.belvevel \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I "$FRAMEWORK" ${P:+--extra-packages "$P"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
rm "$T/generated-sources/r/de/belvevel/Manifest.java" # src/main/java holds it

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=de.belvevel
PROPS
