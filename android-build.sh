#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): unpacks the androidx AARs that maven-dependency-plugin
# copied to target/aar, puts their classes on the class path and packages the app's resources
# and assets with Debian's aapt into target/app.ap_, writing the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar/unpacked
mkdir -p "$out" target/classes target/test-classes target/generated-sources/aapt

# unpack AAR DIR CLASSES: unzips AAR into DIR and its classes.jar into CLASSES
unpack() {
  rm -rf "$2" && mkdir -p "$2" && unzip -qo "$1" -d "$2"
  if [ -f "$2/classes.jar" ]; then unzip -qo "$2/classes.jar" -d "$3" -x 'META-INF/*'; fi
}

res_dirs=() packages=()
for aar in target/aar/main/*.aar; do
  dir=$out/$(basename "$aar" .aar)
  unpack "$aar" "$dir" target/classes
  if [ -d "$dir/res" ]; then
    # aapt1 does not read aapt2's <id name=.../> form
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# AARs that only the tests use (Robolectric's androidx.test) go to the test class path
for aar in target/aar/test/*.aar; do
  [ -f "target/aar/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$out/test-$(basename "$aar" .aar)" target/test-classes
done

extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F target/app.ap_ -m -J target/generated-sources/aapt \
  --custom-package "${packages[0]}" --extra-packages "$extra"
