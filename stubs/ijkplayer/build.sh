#!/bin/sh
# Builds the SrsEncoder stand-in (srsencoder.c) as OUTDIR/libijkplayer.so for this machine, the
# player plugin's library that SrsEncoder's native methods live in (PluginConstants.IJK_LIB_FILE_4).
# Usage: stubs/ijkplayer/build.sh OUTDIR
set -e
OUT=${1:?usage: build.sh OUTDIR}
HERE=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT/libijkplayer.so" "$HERE/srsencoder.c"
