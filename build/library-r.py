"""Writes each library's R class from its own R.txt, with the final ids taken from the app's R.txt."""
import os, re, sys

def symbols(path):
    table = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table

final = symbols(sys.argv[1])
packages = {}
for lib in sys.argv[3:]:
    rtxt, manifest = os.path.join(lib, "R.txt"), os.path.join(lib, "AndroidManifest.xml")
    if not (os.path.isfile(rtxt) and os.path.isfile(manifest)):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    packages.setdefault(package, set()).update(symbols(rtxt))

for package, keys in packages.items():
    types = {}
    for kind, name in sorted(keys):
        if (kind, name) in final:
            types.setdefault(kind, []).append((name,) + final[(kind, name)])
    folder = os.path.join(sys.argv[2], *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as out:
        out.write("package %s;\n\npublic final class R {\n" % package)
        for kind, entries in sorted(types.items()):
            out.write("  public static final class %s {\n" % kind)
            for name, java_type, value in entries:
                out.write("    public static final %s %s = %s;\n" % (java_type, name, value))
            out.write("  }\n")
        out.write("}\n")
