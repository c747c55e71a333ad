#!/usr/bin/env bash
# Test inputs, made fresh each build: this app's APK built as versions 1 and 2, signed with key a,
# and version 2 signed with key b.
set -eu
framework=$1 out=target/apks
mkdir -p "$out"
for key in a b; do
  rm -f "$out/$key.jks"
  keytool -genkeypair -keystore "$out/$key.jks" -storepass android -alias "$key" -keyalg RSA \
    -dname "CN=$key" -validity 1000 >/dev/null 2>&1
done
for build in 1-a 2-a 2-b; do
  version=${build%-*} key=${build#*-}
  aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I "$framework" \
    --version-code "$version" --replace-version -F "$out/unsigned.apk"
  zipalign -f 4 "$out/unsigned.apk" "$out/aligned.apk"
  apksigner sign --ks "$out/$key.jks" --ks-pass pass:android --v4-signing-enabled false \
    --out "$out/app-v$build.apk" "$out/aligned.apk"
done
