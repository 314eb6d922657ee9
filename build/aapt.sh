#!/bin/bash
# Compile/link Android resources with Debian's aapt2 and emit:
#  target/aapt/resources.ap_        resource apk (for Robolectric binary mode)
#  target/generated-sources/r/      R.java for every AAR package (app's R.java is hand-kept in src)
#  target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target; APP_PKG=$2
FR=/usr/share/android-framework-res/framework-res.apk
AA=$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
FW_EXTRA=$T/android-extra.apk
[ -s "$FW_EXTRA" ] || bash "$B/build/fw-extra.sh" "$AA" "$FW_EXTRA"
A=$T/aapt; rm -rf "$A" "$T/generated-sources/r" "$T/aar"; mkdir -p "$A/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
# unpack AARs (copied by maven-dependency-plugin:copy-dependencies) and put their classes on the class path
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in "$T"/aar-files/$scope/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d=$T/aar/$scope/$n
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && if [ $scope = test ]; then unzip -qo "$j" -d "$out" -x "META-INF/*.kotlin_module" || [ $? -le 1 ]; else unzip -qo "$j" -d "$out" || [ $? -le 1 ]; fi; done  # 1: a warning (an empty classes.jar)
  done
done
# Kodein 4.1.0's TypeReference is `@PublishedApi internal`, and the app subclasses it ~200 times: a copy without its
# Kotlin metadata (the annotation's name changed in place) shadows the jar's from target/classes, and Kotlin then
# reads it as the public Java class that it is in bytecode.
KC=$HOME/.m2/repository/com/github/salomonbrys/kodein/kodein-core/4.1.0/kodein-core-4.1.0.jar
unzip -qo "$KC" com/github/salomonbrys/kodein/TypeReference.class -d "$T/classes"
perl -pi -e 's#Lkotlin/Metadata;#Lkotlin/Metadatx;#' "$T/classes/com/github/salomonbrys/kodein/TypeReference.class"
# Debian's aapt2 (Android 10) predates <macro> (material >= 1.6 uses it): expand macros textually
expand_macros() {
  grep -rq "<macro " "$1" || return 0
  perl -e '
    use File::Find; my $res=shift; my %m;
    find(sub{ return unless /\.xml$/; local $/; open my $f,"<",$_; my $s=<$f>; while($s=~/<macro name="([^"]+)">([^<]*)<\/macro>/g){$m{$1}=$2} }, $res);
    for (1..5){ for my $k (keys %m){ $m{$k}=~s/\@macro\/([A-Za-z0-9_.]+)/$m{$1}/g } }
    find(sub{ return unless /\.xml$/; local $/; open my $f,"<",$_; my $s=<$f>; close $f; my $o=$s;
      $s=~s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
      $s=~s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : die "unknown macro $1"/ge;
      if($s ne $o){open my $w,">",$_; print $w $s; close $w} }, $res);' "$1"
}
overlays=(); pkgs=(); libr=()
for d in "$T"/aar/main/*/; do
  n=$(basename "$d")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    expand_macros "$d/res"
    aapt2 compile --dir "$d/res" -o "$A/flat/$n.zip"
    overlays+=(-R "$A/flat/$n.zip")
  fi
  # every AAR that has an R.txt with symbols gets an R class in its own package
  if [ -s "$d/R.txt" ]; then pkgs+=("$p"); libr+=("$d/R.txt"); fi
done
# library code kept in src/main/java with its resources in src/main/res: build/lib-r/<package>.txt lists the symbols
# (R.txt form) that its own R class must hold
for f in "$B"/build/lib-r/*.txt; do [ -e "$f" ] && { pkgs+=("$(basename "$f" .txt)"); libr+=("$f"); }; done
aapt2 compile --dir "$B/src/main/res" -o "$A/app.zip"
# stable ids from the hand-kept R.java (all int fields except styleable)
awk -v pkg="$APP_PKG" '
  /static final class [a-z_]+/ { match($0,/class [a-z_]+/); t=substr($0,RSTART+6,RLENGTH-6) }
  t!="styleable" && /public static int [A-Za-z0-9_]+ = [0-9]+;/ {
     n=$4; v=$6; sub(/;/,"",v); if (t=="style") gsub(/_/,".",n); printf "%s:%s/%s = 0x%08x\n", pkg, t, n, v }' \
  "$B/src/main/java/${APP_PKG//.//}/R.java" > "$A/stable-ids.txt"
# the libraries' assets (android-device-names reads its database from them)
assets=(); for d in "$T"/aar/main/*/assets; do [ -d "$d" ] && assets+=(-A "$d"); done
aapt2 link -I "$FR" -I "$FW_EXTRA" --manifest "$B/src/main/AndroidManifest.xml" -o "$A/resources.ap_" "${assets[@]}" \
  "${overlays[@]}" -R "$A/app.zip" --auto-add-overlay \
  --stable-ids "$A/stable-ids.txt" --emit-ids "$A/ids.txt" \
  --min-sdk-version 21 --target-sdk-version 35 --output-text-symbols "$A/R.txt"
for i in "${!pkgs[@]}"; do perl "$B/build/gen-r.pl" "$A/R.txt" "${libr[$i]}" "${pkgs[$i]}" "$T/generated-sources/r"; done
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PKG
EOP
