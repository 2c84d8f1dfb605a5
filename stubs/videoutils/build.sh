#!/bin/sh
# Builds the videoutils stand-in (videoutils.c) as OUTDIR/libvideoutils.so for this machine.
# Usage: stubs/videoutils/build.sh OUTDIR   (the JVM then needs -Djava.library.path=OUTDIR)
set -e
OUT=${1:?usage: build.sh OUTDIR}
HERE=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT/libvideoutils.so" "$HERE/videoutils.c"
