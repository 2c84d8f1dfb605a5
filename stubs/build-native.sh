#!/bin/sh
# Builds the JNI stand-ins for this machine into OUTDIR (the JVM then needs
# -Djava.library.path=OUTDIR): libvideoutils.so from videoutils/videoutils.c, and libijkplayer.so
# from ijkplayer/srsencoder.c, the player plugin's library that SrsEncoder's native methods live in
# (PluginConstants.IJK_LIB_FILE_4).
# Usage: stubs/build-native.sh OUTDIR
set -e
OUT=${1:?usage: build-native.sh OUTDIR}
HERE=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$OUT"
for lib in videoutils/videoutils:videoutils ijkplayer/srsencoder:ijkplayer; do
    gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$OUT/lib${lib#*:}.so" "$HERE/${lib%:*}.c"
done
