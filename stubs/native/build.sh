#!/bin/sh
# Builds the native stand-ins (see camera_push.c, anyv_engine.c, empty.c) for this machine into the
# directory given as $1 (default: target/native). Tests load them through -Djava.library.path=<dir>.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=${1:-target/native}
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
CFLAGS="-shared -fPIC -O2 -Wall -I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
gcc $CFLAGS -o "$OUT/libvideoLive.so" "$HERE/camera_push.c"
gcc $CFLAGS -o "$OUT/libnordarexRenderer.so" "$HERE/anyv_engine.c"
for lib in FraunhoferAAC rtmp rtsp anyvcore avengine anyvua; do
    gcc $CFLAGS -o "$OUT/lib$lib.so" "$HERE/empty.c"
done
