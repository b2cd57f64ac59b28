#!/usr/bin/env bash
# Regenerates the second section of src/build/out-of-build.txt. Run from the project's top after
# `mvn -B -q -o generate-sources`: compiles src/main/java + stubs (less the first section) with
# kotlinc and javac, drops the files with errors, and repeats until what is left compiles.
# Writes the dropped files (with their first error) to target/fixpoint/dropped.txt and,
# with --write, replaces src/build/out-of-build.txt's generated section.
set -uo pipefail
# Kotlin 1.7.22 with the android-extensions plugin, from the local Maven repository
M2=$HOME/.m2/repository/org/jetbrains
KCP=$M2/kotlin/kotlin-compiler-embeddable/1.7.22/kotlin-compiler-embeddable-1.7.22.jar:$M2/kotlin/kotlin-daemon-embeddable/1.7.22/kotlin-daemon-embeddable-1.7.22.jar:$M2/kotlin/kotlin-stdlib/1.7.22/kotlin-stdlib-1.7.22.jar:$M2/kotlin/kotlin-stdlib-common/1.7.22/kotlin-stdlib-common-1.7.22.jar:$M2/kotlin/kotlin-script-runtime/1.7.22/kotlin-script-runtime-1.7.22.jar:$M2/kotlin/kotlin-reflect/1.7.22/kotlin-reflect-1.7.22.jar:$M2/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$M2/annotations/13.0/annotations-13.0.jar
KPLUGIN=$M2/kotlin/kotlin-android-extensions/1.7.22/kotlin-android-extensions-1.7.22.jar
kotlinc_run() { # $1 = res dir, $2 = classpath, $3 = out dir, rest = sources
  local res="$1" cp="$2" out="$3"; shift 3
  java -Xmx6g -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect \
    -jvm-target 17 -Xskip-metadata-version-check -nowarn -classpath "$cp" -d "$out" \
    -Xplugin="$KPLUGIN" -P plugin:org.jetbrains.kotlin.android:package=com.carrotrocket.geozilla \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$res" "$@"
}
W=$(pwd); T=$W/target/fixpoint; rm -rf $T; mkdir -p $T
CP="$W/target/aar-classes:$(cat $W/target/jar-classpath.txt)"
RES=$W/src/main/res
KEEP_LIST=$W/src/build/out-of-build.txt   # lines before '# generated' are kept as they are
roots=(src/main/java); [ -d stubs ] && roots+=(stubs)
find "${roots[@]}" -type f \( -name '*.java' -o -name '*.kt' \) | LC_ALL=C sort > $T/all.txt
sed -n '1,/^# generated/p' $KEEP_LIST | sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' > $T/fixed-out.txt
cp $T/fixed-out.txt $T/out.txt
: > $T/reasons.txt
# NOKT=1: leave every Kotlin file out (quick Java-only pass)
[ "${NOKT:-0}" = 1 ] && grep '\.kt$' $T/all.txt >> $T/out.txt
rgen=$(find $W/target/generated-sources/aapt-r -name '*.java')
for round in $(seq 1 40); do
  LC_ALL=C sort -u $T/out.txt -o $T/out.txt
  LC_ALL=C comm -23 $T/all.txt $T/out.txt > $T/in.txt
  changed=0
  # Kotlin until it compiles
  while grep -q '\.kt$' $T/in.txt; do
    rm -rf $T/kout; mkdir -p $T/kout
    (cd $W && kotlinc_run "$RES" "$CP" $T/kout $(cat $T/in.txt) $rgen) > $T/klog.txt 2>&1
    bad=$( { grep -oE '^e: [^ ]+\.kt' $T/klog.txt | sed 's/^e: //'; grep -oE '^[^ ]+\.kt:[0-9]+:[0-9]+: error' $T/klog.txt | sed -E 's/:[0-9]+:[0-9]+: error$//'; } | sed "s|^file://||; s|^$W/||" | sort -u)
    if [ -z "$bad" ]; then
      # Java classes whose supertypes don't resolve stop kotlinc as a whole: drop their files
      bad=$(sed -n 's/^    class \([^,]*\), unresolved supertypes.*/\1/p' $T/klog.txt | sed 's/\./\//g' |
            while read -r c; do grep -m1 -E "/${c%%\$*}(\.java|\.kt)$" $T/in.txt; done | sort -u)
      # and the Java files that extend or implement those classes, transitively
      [ -n "$bad" ] && bad=$(python3 "$(dirname "$0")/subclasses.py" $T/in.txt $bad)
    fi
    if [ -z "$bad" ] && grep -q 'checkBoundsForAbbreviatedSupertype' $T/klog.txt && [ ! -e $T/abbrev-done ]; then
      # kotlinc 1.7 crashes on a class whose supertype is a stdlib typealias with an unresolved
      # type argument: drop such classes first
      touch $T/abbrev-done
      bad=$(grep '\.kt$' $T/in.txt | xargs grep -lE 'class .*:\s*(ArrayList|HashMap|LinkedHashMap|HashSet|LinkedHashSet|Comparator)\s*<' || true)
    fi
    if [ -z "$bad" ] && grep -qE '^(e: |error: |exception: )' $T/klog.txt; then
      echo "kotlinc failed as a whole ($(grep -m1 -E '^(e: |error: |exception: )' $T/klog.txt | cut -c1-120)): dropping all Kotlin"
      bad=$(grep '\.kt$' $T/in.txt)
    fi
    [ -z "$bad" ] && break
    for f in $bad; do echo "$f"; grep -m1 "$f.*error" $T/klog.txt | sed "s|^|  |" >> $T/reasons.txt; done >> $T/out.txt
    echo "round $round kotlin: dropped $(echo "$bad" | wc -l)"
    LC_ALL=C sort -u $T/out.txt -o $T/out.txt; LC_ALL=C comm -23 $T/all.txt $T/out.txt > $T/in.txt
    changed=1
  done
  grep -q '\.kt$' $T/in.txt || { rm -rf $T/kout; mkdir -p $T/kout; }
  rm -rf $T/jout; mkdir -p $T/jout
  grep '\.java$' $T/in.txt > $T/jin.txt
  (cd $W && javac -proc:none -nowarn -encoding UTF-8 --release 17 -XDshould-stop.ifError=FLOW -Xmaxerrs 100000 \
     -cp "$T/kout:$CP" -d $T/jout @$T/jin.txt $rgen) > $T/jlog.txt 2>&1
  bad=$(grep -oE '^[^ ]+\.java:[0-9]+: error' $T/jlog.txt | sed -E 's/:[0-9]+: error$//' | sed "s|^$W/||" | sort -u)
  if [ -n "$bad" ]; then
    for f in $bad; do echo "$f"; grep -m1 "^$f:" $T/jlog.txt | sed "s|^|  |" >> $T/reasons.txt; done >> $T/out.txt
    echo "round $round java: dropped $(echo "$bad" | wc -l)"
    changed=1
  fi
  [ $changed = 0 ] && break
done
LC_ALL=C sort -o $T/fixed-out.txt $T/fixed-out.txt
LC_ALL=C comm -23 $T/out.txt $T/fixed-out.txt > $T/dropped.txt
echo "in build: $(wc -l < $T/in.txt), dropped: $(wc -l < $T/dropped.txt)"
if [ "${1:-}" = --write ]; then
  { sed -n '1,/^# generated/p' $KEEP_LIST; cat $T/dropped.txt; } > $KEEP_LIST.new && mv $KEEP_LIST.new $KEEP_LIST
fi
