#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links src/main/res with Debian's aapt2:
# R.java for com.ts.sdk.ui and com.ts.mobile.plugins.form.settings, an R for every library package
# with the symbols of its own R.txt and the linked ids,
# R.txt, the resource apk with src/main/assets, and the one Robolectric loads, with the tests' own resources too
# (see src/test/resources/com/android/tools).
# Usage: build/android.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1 framework=$2
aars=$target/aars work=$target/aapt gen=$target/generated-sources/r
mkdir -p "$work/flat" "$target/classes" "$target/test-classes"
rm -rf "$work/symbols"; mkdir -p "$work/symbols"
rm -rf "$gen"; mkdir -p "$gen"

unpack() { # AAR, class folder
    local tmp; tmp=$(mktemp -d)
    unzip -qo "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$2"
    done
    rm -rf "$tmp"
}

overlays=()
for aar in "$aars"/main/*.aar; do
    unpack "$aar" "$target/classes"
    name=$(basename "$aar" .aar)
    pkg=$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
    unzip -p "$aar" R.txt > "$work/symbols/$pkg.txt" 2>/dev/null || true
    if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
        flat=$work/flat/$name.zip
        if [ ! -f "$flat" ]; then
            rm -rf "$work/res"; unzip -qo "$aar" 'res/*' -d "$work"
            aapt2 compile --dir "$work/res" -o "$flat"
        fi
        overlays+=(-R "$flat")
    fi
done
for aar in "$aars"/test/*.aar; do
    [ -f "$aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt2 compile --dir src/main/res -o "$work/app.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${overlays[@]}" -R "$work/app.zip" -A src/main/assets \
    --java "$gen" --extra-packages com.ts.mobile.plugins.form.settings --non-final-ids \
    --output-text-symbols "$target/R.txt" -o "$target/resources.ap_" --emit-ids "$work/ids.txt"
# The tests' apk adds src/test/res and src/test/assets, keeping the ids of the main link.
aapt2 compile --dir src/test/res -o "$work/test.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${overlays[@]}" -R "$work/app.zip" -R "$work/test.zip" -A src/test/assets -A src/main/assets \
    --stable-ids "$work/ids.txt" -o "$target/test-resources.ap_"
python3 - "$target/R.txt" "$gen" "$work"/symbols/*.txt <<'PY'
import collections, os, sys
def entries(path):
    for line in open(path):
        kind, type_, name, value = line.rstrip("\n").split(" ", 3)
        yield kind, type_, name, value
linked = {(t, n): (k, v) for k, t, n, v in entries(sys.argv[1])}
for symbols in sys.argv[3:]:
    package = os.path.basename(symbols)[:-len(".txt")]
    classes = collections.defaultdict(list)
    for kind, type_, name, _ in entries(symbols):
        if (type_, name) in linked:
            kind, value = linked[(type_, name)]
            classes[type_].append(f"        public static {kind} {name} = {value.replace('{', '{ ').replace('}', ' }') if kind == 'int[]' else value};")
    folder = os.path.join(sys.argv[2], *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as out:
        out.write(f"package {package};\npublic final class R {{\n")
        for type_, fields in classes.items():
            out.write(f"    public static final class {type_} {{\n" + "\n".join(fields) + "\n    }\n")
        out.write("}\n")
PY
rm -rf "$aars" "$work/res"
