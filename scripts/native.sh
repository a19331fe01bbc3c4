#!/usr/bin/env bash
# Builds the native engine libapi_engine.so from src/main/c with gcc (run by exec-maven-plugin in
# process-classes, after javac -h has written the JNI headers).
# usage: native.sh <c-dir> <native-dir> <java.home>
set -euo pipefail
SRC=$1 OUT=$2 JH=$3
mkdir -p "$OUT/include"
shopt -s nullglob
files=("$SRC"/*.c)
[ ${#files[@]} -gt 0 ] || { echo "native.sh: no C sources in $SRC"; exit 0; }
gcc -shared -fPIC -pthread -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -I"$OUT/include" \
  -o "$OUT/libapi_engine.so" "${files[@]}"
# the older version's engine (OldApiEngineHelper)
old=("$SRC"/old/*.c)
[ ${#old[@]} -eq 0 ] || gcc -shared -fPIC -pthread -O2 -Wall -I"$JH/include" -I"$JH/include/linux" \
  -o "$OUT/libapiengineold.so" "${old[@]}"
