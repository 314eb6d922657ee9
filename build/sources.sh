#!/bin/bash
# Copies src/main/java into target/app-src, the source root that Kotlin and javac compile, leaving out the
# files named in build/excluded.txt (one path under src/main/java a line; '#' starts the reason).
set -euo pipefail
B=$(cd "${1:-.}" && pwd); O=$B/target/app-src
rm -rf "$O"; mkdir -p "$O"; cp -r "$B/src/main/java/." "$O/"
sed 's/#.*//' "$B/build/excluded.txt" | awk 'NF{print $1}' | while read -r p; do rm -f "$O/$p"; done
