#!/bin/bash
# Unpacks the AARs that Maven copied (classes into the class folder), then one aapt run makes R and the resource package.
# Usage: resources.sh AAR_DIR CLASSES_DIR R_DIR AP_FILE
set -e
aars=$1 classes=$2 rdir=$3 ap=$4
mkdir -p "$classes" "$rdir"
res=() pkgs=()
for aar in $(find "$aars" -name '*.aar' | sort); do
  out=${aar%.aar}
  rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
  [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$classes"
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res+=(-S "$out/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
cd "$(dirname "$0")/.."
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$ap" ${extra:+--extra-packages "$extra"}
