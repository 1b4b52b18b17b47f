#!/bin/bash
# Developer check: compiles all of src/main/java (plus stubs/src and R) with javac into a scratch
# directory and prints the errors, optionally only those in paths matching $1 (a grep pattern).
# Needs one `mvn generate-sources` and `mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt` first.
ROOT=$(cd "$(dirname "$0")/.." && pwd)
cd "$ROOT"
OUT=$(mktemp -d)
R=$OUT/r; mkdir -p $R
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  $(for d in target/aar-x/*/res; do [ -n "$(ls -A $d 2>/dev/null)" ] && echo -S $d; done) \
  -I /usr/share/android-framework-res/framework-res.apk -J $R \
  --extra-packages $(for d in target/aar-x/*; do [ -n "$(ls -A $d/res 2>/dev/null)" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1; done | paste -sd:) >$OUT/aapt.log 2>&1 || { cat $OUT/aapt.log; exit 1; }
rm -f $R/com/nordarex/livelib/R.java $R/com/ralberex/engine/R.java
CP=target/classes-aar:$(grep -o '[^:]*\.jar' target/cp.txt | paste -sd:)
find src/main/java stubs/src $R -name '*.java' 2>/dev/null > $OUT/files
javac -nowarn -proc:none -encoding UTF-8 --release 17 -Xmaxerrs 100000 -cp "$CP" -d $OUT/classes @$OUT/files > $OUT/err.txt 2>&1
if [ -n "$1" ]; then grep -A3 -E "^[^ ].*($1).*error:" $OUT/err.txt; else cat $OUT/err.txt; fi
grep -c 'error:' $OUT/err.txt
rm -rf $OUT
