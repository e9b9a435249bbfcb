#!/bin/bash
# Unpacks the AARs' classes into target/classes; aapt makes R and target/resources.ap_.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S target/aar/appcompat-v7-*/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages android.support.v7.appcompat \
  -J target/generated-sources/r -F target/resources.ap_
