#!/usr/bin/env bash
# Compiles the Kotlin files in the build with the Kotlin compiler and the kotlin-android-extensions plugin.
# Usage: build/kotlin.sh <build dir> <local maven repository> <project class path> <kotlin files...>
# (Maven calls it at process-sources; javac then finds the Kotlin classes in <build dir>/classes.)
set -euo pipefail
B=$1; M2=$2; shift 2
# .aar files on the class path confuse kotlinc (their classes are unpacked into <build dir>/classes)
CP=$(echo "$1" | tr ':' '\n' | grep -v '\.aar$' | grep -vxF "$B/classes" | tr '\n' ':')$B/classes; shift
cd "$(dirname "$0")/.."
V=1.7.22
K=$M2/org/jetbrains/kotlin
KOTLINC="$K/kotlin-compiler-embeddable/$V/kotlin-compiler-embeddable-$V.jar:$K/kotlin-daemon-embeddable/$V/kotlin-daemon-embeddable-$V.jar:$K/kotlin-stdlib/$V/kotlin-stdlib-$V.jar:$K/kotlin-stdlib-common/$V/kotlin-stdlib-common-$V.jar:$K/kotlin-script-runtime/$V/kotlin-script-runtime-$V.jar:$K/kotlin-reflect/$V/kotlin-reflect-$V.jar:$M2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$M2/net/java/dev/jna/jna/5.6.0/jna-5.6.0.jar:$M2/org/jetbrains/annotations/13.0/annotations-13.0.jar"
[ $# -gt 0 ] || exit 0
rm -rf "$B/kotlin-classes"
# only the Java files in the build are seen, so a Kotlin file never leans on one that is left out
grep -oE '<exclude>[^<]+</exclude>' pom.xml | sed -E 's#</?exclude>##g' > "$B/kotlin-excluded.txt"
javas=$(find src/main/java stubs "$B/generated-sources/r" -name '*.java' | sed -E 's#^(src/main/java|stubs)/##' | grep -vxFf "$B/kotlin-excluded.txt" | while read -r f; do [ -f "src/main/java/$f" ] && echo "src/main/java/$f" || { [ -f "stubs/$f" ] && echo "stubs/$f" || echo "$f"; }; done)
printf '%s\n' "$@" $javas > "$B/kotlin-args.txt"
java -Xmx3g -cp "$KOTLINC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -d "$B/kotlin-classes" -cp "$CP" \
  -jvm-target 11 -no-stdlib -no-reflect -nowarn -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:warn \
  -Xplugin="$K/kotlin-android-extensions/$V/kotlin-android-extensions-$V.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=com.chinamediportal.videolink \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" @"$B/kotlin-args.txt"
cp -r "$B/kotlin-classes/." "$B/classes/"
