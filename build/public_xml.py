#!/usr/bin/env python3
"""Pins each resource to the id R.java gives it, so that aapt's ids and the code's R agree.

Usage: public_xml.py R.java RES_DIR
Writes RES_DIR/values/public.xml for every resource in RES_DIR that R.java names, and
RES_DIR/values/ids_public.xml declaring every R.id name. A resource that R.java lacks is an error.
"""
import os, re, sys
import xml.etree.ElementTree as ET

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "integer": "integer",
              "bool": "bool", "array": "array", "string-array": "array", "integer-array": "array",
              "style": "style", "attr": "attr", "drawable": "drawable"}


def read_r(path):
    ids, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)\s*\{", line)
        if m and m.group(1) != "R":
            kind = m.group(1)
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
        if m:
            ids[(kind, m.group(1))] = m.group(2)
    return ids


def present(res):
    found = set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, name)
            if kind != "values":
                found.add((kind, name.split(".")[0]))
                if name.endswith(".xml"):
                    found.update(("id", i) for i in re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8").read()))
                continue
            for el in ET.parse(path).getroot():
                if el.tag == "declare-styleable":
                    found.update(("attr", a.get("name")) for a in el if a.get("format"))
                elif el.tag == "item":
                    found.add((el.get("type"), el.get("name")))
                elif el.tag in VALUE_TAGS:
                    found.add((VALUE_TAGS[el.tag], el.get("name")))
    return found


def main(r_java, res):
    ids = read_r(r_java)
    lines, missing = [], []
    for kind, name in sorted(present(res)):
        key = (kind, name.replace(".", "_"))
        if key not in ids:
            missing.append("%s/%s" % (kind, name))
        elif kind != "id":
            lines.append('  <public type="%s" name="%s" id="%s"/>' % (kind, name, ids[key]))
    if missing:
        sys.exit("resources that R.java lacks: " + ", ".join(missing))
    id_names = sorted(n for k, n in ids if k == "id")
    lines += ['  <public type="id" name="%s" id="%s"/>' % (n, ids[("id", n)]) for n in id_names]
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(lines))
    with open(os.path.join(res, "values", "ids_public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join('  <item type="id" name="%s"/>' % n for n in id_names))


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
