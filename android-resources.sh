#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): unpacks the AndroidX and Material AARs that
# Maven resolved, since Maven puts no AAR on a class path (their classes go into target/classes,
# test-only ones into target/test-classes), then runs Debian's aapt over the app's resources and
# theirs, making the R classes and target/android/resources.apk that Robolectric reads.
# Arguments: the runtime-scope AAR class path and the test-scope one.
set -euo pipefail
runtime="${1:-}"
all="${2:-}"
apk=target/android/resources.apk
gen=target/generated-sources/aapt

if [ -f "$apk" ] && [ -d target/classes/androidx ] && [ -d "$gen" ] \
   && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml -newer "$apk" | head -n 1)" ]; then
  exit 0
fi

mkdir -p target/aar target/classes target/test-classes "$gen" target/android
res_args=()
packages=()
IFS=: read -ra aars <<< "$all"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [[ ":$runtime:" == *":$aar:"* ]]; then
    dest=target/classes
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  else
    dest=target/test-classes
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  ${extra:+--extra-packages "$extra"} \
  -J "$gen" -F "$apk"
