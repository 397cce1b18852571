#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): unpacks the androidx AARs that maven-dependency-plugin
# copied to target/aar, puts their classes on the class path and packages the app's resources
# and assets with Debian's aapt into target/app.ap_, writing the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar/unpacked
mkdir -p "$out" target/classes target/test-classes target/generated-sources/aapt

res_dirs=() packages=()
for aar in target/aar/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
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
  dir=$out/test-$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/test-classes -x 'META-INF/*'
done

extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F target/app.ap_ -m -J target/generated-sources/aapt \
  --custom-package "${packages[0]}" --extra-packages "$extra"
