#!/usr/bin/env python3
"""Pins every resource that src/main/res defines and that com/teltalio/p2p/R.java or
com/teltalio/customer/jpush/R.java names to that number: writes res/values/public.xml, and
res/values/ids.xml for the pinned ids (aapt refuses a public id made only by @+id)."""
import glob, os, re, sys

top = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
java = os.path.join(top, "src/main/java/com/teltalio")
res = os.path.join(top, "src/main/res")
GENERATED = ("public.xml", "ids.xml")

fixed = {}
for r in ("p2p/R.java", "customer/jpush/R.java"):
    kind = None
    for line in open(os.path.join(java, r), encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
        if m:
            fixed[(kind, m.group(1))] = int(m.group(2), 0)

defined = {}   # (type, R name) -> name in the resources
value_ids = set()   # ids that a values file already declares

VALUE_TYPES = {"string-array": "array", "integer-array": "array", "declare-styleable": None,
               "eat-comment": None, "skip": None, "public": None}
for path in glob.glob(os.path.join(res, "*/*")):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    text = open(path, encoding="utf-8", errors="replace").read() if path.endswith(".xml") else ""
    if folder == "values":
        if os.path.basename(path) in GENERATED:
            continue
        for tag, attrs in re.findall(r"<([\w-]+)((?:\s+[\w:]+=\"[^\"]*\")*)\s*/?>", text):
            name = re.search(r"\bname=\"([^\"]+)\"", attrs)
            if not name or tag in ("resources", "attr", "enum", "flag") :
                continue
            if tag == "item":
                t = re.search(r"\btype=\"(\w+)\"", attrs)
                if not t:
                    continue
                tag = t.group(1)
            tag = VALUE_TYPES.get(tag, tag)
            if tag:
                defined[(tag, name.group(1).replace(".", "_"))] = name.group(1)
            if tag == "id":
                value_ids.add(name.group(1))
    else:
        name = os.path.basename(path).split(".")[0]
        defined[(folder, name)] = name
    for i in re.findall(r"@\+id/(\w+)", text):
        defined[("id", i)] = i


pinned = sorted((k, v) for k, v in fixed.items() if k in defined)
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Made by build/public.py: do not edit. -->\n<resources>\n")
    for (kind, name), number in pinned:
        out.write("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n" % (kind, defined[(kind, name)], number))
    out.write("</resources>\n")
with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as out:
    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Made by build/public.py: do not edit. -->\n<resources>\n")
    for (kind, name), number in pinned:
        if kind == "id" and name not in value_ids:
            out.write("    <item type=\"id\" name=\"%s\"/>\n" % name)
    out.write("</resources>\n")
