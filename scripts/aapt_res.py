#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt (v1) for Maven and Robolectric.

Reads the AARs that Maven unpacked under target/aar, puts their classes in target/classes (Maven can't
put an AAR on a class path), gives their res/ folders the mechanical fixes that aapt v1 needs, compiles
them with src/main/res, and writes R.java (app and library packages), the resource apk and Robolectric's
test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(base, "target")
aar_dir = os.path.join(target, "aar")
fixed_dir = os.path.join(target, "aar-res")
gen_dir = os.path.join(target, "generated-sources", "r")
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")

dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
framework_attrs = set(re.findall(r"android:attr/(\w+)", dump))


def too_new(folder):
    m = re.search(r"-v(\d+)", folder)
    return m is not None and int(m.group(1)) >= 30


def fix_values(text, macros):
    text = re.sub(r"<macro name=\"[^\"]*\">.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\">([^<]*)</id>", r'<item type="id" name="\1">\2</item>', text)
    text = re.sub(r"<attr\b[^>]*name=\"android:[^>]*>",
                  lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), text)
    text = re.sub(r"<attr name=\"android:(\w+)\"\s*/>",
                  lambda m: m.group(0) if m.group(1) in framework_attrs else "", text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def copy_res(src, dst):
    macros = {}
    for folder in os.listdir(src):
        if folder.startswith("values"):
            for name in os.listdir(os.path.join(src, folder)):
                text = open(os.path.join(src, folder, name), encoding="utf-8").read()
                for m in re.finditer(r"<macro name=\"([^\"]+)\">(.*?)</macro>", text, flags=re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(src):
        if too_new(folder):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dst, folder, name)
            if not name.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            if folder.startswith("values"):
                text = fix_values(text, macros)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(out, "w", encoding="utf-8").write(text)


shutil.rmtree(fixed_dir, ignore_errors=True)
shutil.rmtree(gen_dir, ignore_errors=True)
os.makedirs(gen_dir)
packages, res_dirs = [], []
stamp = os.path.join(target, "classes", ".aar-classes")
for aar in os.listdir(aar_dir):
    if aar.endswith(".aar") and not os.path.exists(stamp):
        zipfile.ZipFile(os.path.join(aar_dir, aar)).extractall(os.path.join(aar_dir, aar[:-4]))
for lib in sorted(name for name in os.listdir(aar_dir) if not name.endswith(".aar")):
    for root, _, names in os.walk(os.path.join(aar_dir, lib)):
        for name in names:
            if name.endswith(".jar") and not os.path.exists(stamp):
                zipfile.ZipFile(os.path.join(root, name)).extractall(os.path.join(target, "classes"))
    lib_manifest = os.path.join(aar_dir, lib, "AndroidManifest.xml")
    if os.path.exists(lib_manifest):
        packages.append(re.search(r"package=\"([^\"]+)\"", open(lib_manifest).read()).group(1))
    if os.path.isdir(os.path.join(aar_dir, lib, "res")):
        copy_res(os.path.join(aar_dir, lib, "res"), os.path.join(fixed_dir, lib))
        if os.path.isdir(os.path.join(fixed_dir, lib)):
            res_dirs.append(os.path.join(fixed_dir, lib))

open(stamp, "w").close()
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(base, "src", "main", "res")]
for res in res_dirs:
    command += ["-S", res]
assets = os.path.join(base, "src", "main", "assets")
if os.path.isdir(assets):
    command += ["-A", assets]
command += ["-I", framework, "-J", gen_dir, "-F", os.path.join(target, "resources.ap_"),
            "--extra-packages", ":".join(sorted(set(packages)))]
subprocess.run(command, check=True)

# android attrs newer than Debian's framework-res (API 29) that library code reads through R.styleable: aapt
# drops them, so they are put back into each styleable array (sorted by id) with their index field.
later_attrs = {"lStar": 0x01010647}
missing = set()
for lib in os.listdir(aar_dir):
    r_txt = os.path.join(aar_dir, lib, "R.txt")
    if os.path.exists(r_txt):
        for m in re.finditer(r"int styleable (\w+)_android_(\w+) ", open(r_txt).read()):
            if m.group(2) in later_attrs and m.group(2) not in framework_attrs:
                missing.add((m.group(1), m.group(2)))
for root, _, names in os.walk(gen_dir):
    for name in names:
        path = os.path.join(root, name)
        text = open(path, encoding="utf-8").read()
        for styleable, attr in sorted(missing):
            array = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % styleable, text)
            if array is None or ("int %s_android_%s =" % (styleable, attr)) in text:
                continue
            ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", array.group(1))]
            index = sum(1 for x in ids if x < later_attrs[attr])
            ids.insert(index, later_attrs[attr])
            text = text.replace(array.group(0), "public static final int[] %s = {\n            %s\n        };\n"
                                "        public static final int %s_android_%s = %d;"
                                % (styleable, ", ".join("0x%08x" % x for x in ids), styleable, attr, index))
            text = re.sub(r"(public static final int %s_(?!android_%s\b)\w+ = )(\d+);" % (styleable, attr),
                          lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= index)) + ";", text)
        open(path, "w", encoding="utf-8").write(text)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as out:
    out.write("android_merged_manifest=%s\n" % manifest)
    out.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
    out.write("android_custom_package=org.fenvobex.multitts\n")
