#!/usr/bin/env bash
# Links the AARs' res/ and the app's src/main/res with Debian's aapt2 into one resource APK, and writes R.java
# with the app's values for net.zenriria.cubi, the packages the code reads R from, and every AAR with resources.
# $1 = unpacked AARs (android-deps/target/aar), $2 = app res dir, $3 = manifest, $4 = output dir, $5 = R.java dir
set -euo pipefail
aars=$1 res=$2 manifest=$3 out=$4 gen=$5
flat=$out/flat
rm -rf "$flat" "$gen" && mkdir -p "$flat" "$gen"
overlays=()
packages=io.n3n.cubicam:com.vicpin.kpresenteradapter:com.androidadvance.topsnackbar
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"
    overlays+=(-R "$flat/$name.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages=$packages:$pkg
  fi
done
aapt2 compile --dir "$res" -o "$flat/app.zip"
aapt2 link --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$manifest" --java "$gen" --extra-packages "$packages" \
  -o "$out/res.apk" "${overlays[@]}" -R "$flat/app.zip"
