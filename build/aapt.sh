#!/bin/sh
# Unpack the AARs that maven-dependency-plugin copied to target/aar/<scope>/, put their
# classes.jar on the class path (target/classes, or target/test-classes for test scope),
# and compile app + library resources with aapt into R.java and target/app.ap_.
set -e
cd "$(dirname "$0")/../target"
S= P=
for a in aar/*/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -q "$a" -d "$d"
  case $a in aar/test/*) out=test-classes ;; *) out=classes ;; esac
  unzip -qo "$d/classes.jar" -d $out
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
A=; [ -d ../src/main/assets ] && A="-A ../src/main/assets"
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml --custom-package com.melvifen.discout -S ../src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" \
  -J generated-sources/r -F app.ap_
