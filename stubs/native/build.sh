#!/usr/bin/env bash
# Builds each stand-in native library stubs/native/libNAME.c into OUT/libNAME.so for this machine (JNI).
set -euo pipefail
out=$1; jdk=${2:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
for c in "$(dirname "$0")"/lib*.c; do
  [ -e "$c" ] || continue
  n=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/$n.so" "$c" 2>&1 || exit 1
done
