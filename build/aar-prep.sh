#!/usr/bin/env bash
# generate-sources step, run by exec-maven-plugin (see pom.xml for the variables).
#  1. unpack each AAR that maven-dependency-plugin copied to $AAR_DIR/{main,test}/*.aar
#  2. unzip its classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes
#     (test): Maven never puts an AAR on a class path, and a system-scope jar under target/
#     cannot be used either (Maven resolves it before generate-sources runs)
#  3. run aapt once: R.java for the app package, $EXTRA_PACKAGES and every AAR's package
#     (AAR classes.jar files ship without R; their code reads R.styleable etc.), plus the
#     binary resources apk that Robolectric loads (android_resource_apk)
set -euo pipefail
export LC_ALL=C   # stable glob order => stable -S order
: "${AAR_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${MANIFEST:?}" "${RES_DIR:?}"
: "${R_DIR:?}" "${RES_APK:?}" "${FRAMEWORK_RES:?}"
AAPT=${AAPT:-aapt}
JAR=${JAR:-jar}
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
ASSETS_DIR=${ASSETS_DIR:-}

extract() { # $1: zip (absolute path)   $2: destination folder
  if command -v unzip >/dev/null; then
    unzip -qo "$1" -d "$2"
  else # the JDK's jar tool works too, but starts a JVM per archive (~7 s for this app)
    (cd "$2" && "$JAR" xf "$1")
  fi
}

unpack_all() { # $1: folder holding *.aar   $2: where their classes go
  local aar dest jar
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dest=${aar%.aar}
    rm -rf "$dest" && mkdir -p "$dest"
    extract "$aar" "$dest"
    for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$2"
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

unpack_all "$AAR_DIR/main" "$CLASSES_DIR"
unpack_all "$AAR_DIR/test" "$TEST_CLASSES_DIR"

res_args=()
packages=()
[ -n "$EXTRA_PACKAGES" ] && packages+=("$EXTRA_PACKAGES")
for dir in "$AAR_DIR"/main/*/; do
  [ -d "${dir}res" ] && res_args+=(-S "${dir}res")
  # an R class for each AAR whose R.txt is not empty (as the Android Gradle plugin does):
  # AARs without res/ may still list, and use through their own R, their deps' resources
  [ -s "${dir}R.txt" ] || continue
  pkg=$(sed -n 's/.*\(^\|[[:space:]]\)package="\([^"]*\)".*/\2/p' "${dir}AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")

assets_args=()
[ -n "$ASSETS_DIR" ] && [ -d "$ASSETS_DIR" ] && assets_args+=(-A "$ASSETS_DIR")

# aapt v1: with several -S, the first definition of a resource wins, so the app's res/
# comes first and overrides any library's; libraries among themselves go alphabetically.
mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
cmd=("$AAPT" package -f -m --auto-add-overlay
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  -S "$RES_DIR" "${res_args[@]}"
  "${assets_args[@]}"
  --extra-packages "$extra"
  -J "$R_DIR"
  -F "$RES_APK")
[ "${VERBOSE:-0}" != 0 ] && echo "${cmd[*]}"
"${cmd[@]}" || { echo "aar-prep.sh: aapt failed: ${cmd[*]}" >&2; exit 1; }
# aapt also writes Manifest.java (the app's custom permissions); the app's own source has it already
find "$R_DIR" -name Manifest.java -delete
