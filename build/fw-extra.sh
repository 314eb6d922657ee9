#!/bin/bash
# Build OUT (android-extra.apk): a package "android" (id 0x01) holding the public attrs/colors that
# API 35 has and Debian's framework-res.apk (API 29) lacks, with their real API-35 ids (read from
# android-all's android.R$attr / R$color). aapt2 link -I framework-res.apk -I OUT then resolves
# android:attr/lStar, @android:color/system_accent1_0 ... used by core >= 1.7 and material >= 1.5.
set -euo pipefail
AA=$1; OUT=$2; W=$(dirname "$OUT")/fw-extra; rm -rf "$W"; mkdir -p "$W/res/values"
FR=/usr/share/android-framework-res/framework-res.apk
aapt dump resources "$FR" 2>/dev/null | grep -oE "spec resource 0x[0-9a-f]+ android:[a-z]+/[A-Za-z0-9_.]+" | awk '{print $4}' | sort -u > "$W/fw29.txt"
for t in attr color; do
  javap -cp "$AA" -constants "android.R\$$t" | grep -oE "public static final int [A-Za-z0-9_]+ = [0-9-]+" \
    | awk -v t=$t '{printf "android:%s/%s 0x%08x\n", t, $5, $7}'
done | sort > "$W/api35.txt"
awk 'NR==FNR{have[$1]=1; next} !($1 in have)' "$W/fw29.txt" "$W/api35.txt" | awk '
  BEGIN{print "<resources>"}
  { split(substr($1,9),a,"/"); t=a[1]; n=a[2]
    if (t=="attr") print "  <attr name=\"" n "\" format=\"" (n=="lStar" ? "float" : "reference|string|integer|boolean|color|float|dimension|fraction") "\"/>"
    else print "  <color name=\"" n "\">#ff000000</color>"
    print "  <public type=\"" t "\" name=\"" n "\" id=\"" $2 "\"/>" }
  END{print "</resources>"}' > "$W/res/values/values.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$W/AndroidManifest.xml"
aapt2 compile --dir "$W/res" -o "$W/res.zip"
aapt2 link -x -o "$OUT" --manifest "$W/AndroidManifest.xml" "$W/res.zip"
