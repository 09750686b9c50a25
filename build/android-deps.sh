#!/usr/bin/env bash
# Unpacks the AARs listed in TARGET/aars.txt into TARGET/classes; with the app's src/main it also links
# all resources with aapt (TARGET/resources.ap_) and writes every R class into TARGET/generated-sources/r.
set -euo pipefail
target=$1; app=${2:-}; framework=${3:-}
classes=$target/classes; mkdir -p "$classes"
IFS=: read -r -a aars < "$target/aars.txt" || true
exploded=$target/aars
for i in "${!aars[@]}"; do
  aar=${aars[$i]}; dir=$exploded/$i
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
  fi
done
rm -f "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes"/META-INF/*.DSA
[ -n "$app" ] || exit 0

# aapt v1 rejects three things in these AARs: rewrite staged copies.
staged=$target/res-staged; rm -rf "$staged"; mkdir -p "$staged"
res_args=(-S "$app/res")
for i in "${!aars[@]}"; do
  [ -d "$exploded/$i/res" ] || continue
  cp -r "$exploded/$i/res" "$staged/$i"
  find "$staged/$i" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
  find "$staged/$i" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \) \
    -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$staged/$i")
done
gen=$target/generated-sources/r; rm -rf "$gen"; mkdir -p "$gen"
assets=()
[ -d "$app/assets" ] && assets=(-A "$app/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$app/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --output-text-symbols "$target" --extra-packages com.xy.wbbase -F "$target/resources.ap_"
# Each library's R, from its own R.txt with the final ids of the app's R.txt.
python3 "$(dirname "$0")/library-r.py" "$target/R.txt" "$gen" "$exploded"/*
