#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes in target/classes and
# runs Debian's aapt over the app's and the libraries' resources: target/app.ap_ (loaded by Robolectric through
# src/test/resources/com/android/tools/test_config.properties) and the libraries' R classes.
set -e
cd "$(dirname "$0")/../.."
res=(-S src/main/res)
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d target/classes
    # Debian's aapt takes <item type="id"> but not the <id> tag that newer libraries write
    [ ! -f "$d/res/values/values.xml" ] || sed -i 's/<id name=/<item type="id" name=/g' "$d/res/values/values.xml"
  fi
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_ -J target/generated-sources/r \
  --custom-package androidx.appcompat --extra-packages \
  androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
