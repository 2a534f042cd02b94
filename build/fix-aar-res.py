#!/usr/bin/env python3
"""Makes AAR res/ folders digestible for Debian's aapt v1 (Android 10) with API 29 framework-res.
usage: fix-aar-res.py <dir containing unpacked AARs>"""
import re, sys, pathlib

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ID_TAG2 = re.compile(r'<id\s+name="([^"]+)"\s*>\s*</id>')
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR_SELF = re.compile(r'[ \t]*<attr\s+name="([^"]+)"[^>]*/>[ \t]*\n?')
AAPT2_ONLY = re.compile(r'<(macro|overlayable|staging-public-group|staging-public-group-final)\b.*?</\1>', re.S)
ANDROID_ATTR_FMT = re.compile(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>')
ANDROID_ATTR_FMT2 = re.compile(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>')


def dedupe_styleable(m):
    seen = set()

    def repl(a):
        n = a.group(1)
        if n in seen:
            return ''
        seen.add(n)
        return a.group(0)
    return m.group(1) + ATTR_SELF.sub(repl, m.group(2)) + m.group(3)


changed = 0
# layouts etc.: aapt v1 wants @+id/ for ids that are only defined later in the file
for f in pathlib.Path(sys.argv[1]).glob('*/res/*/*.xml'):
    if f.parent.name.startswith('values'):
        continue
    s = f.read_text(encoding='utf-8')
    t = s.replace('="@id/', '="@+id/')
    if t != s:
        f.write_text(t, encoding='utf-8'); changed += 1
for f in pathlib.Path(sys.argv[1]).glob('*/res/values*/*.xml'):
    s = f.read_text(encoding='utf-8')
    t = ID_TAG.sub(r'<item type="id" name="\1"/>', s)
    t = ID_TAG2.sub(r'<item type="id" name="\1"/>', t)
    t = AAPT2_ONLY.sub('', t)
    t = ANDROID_ATTR_FMT.sub(r'<attr name="\1"/>', t)
    t = ANDROID_ATTR_FMT2.sub(r'<attr name="\1"/>', t)
    t = STYLEABLE.sub(dedupe_styleable, t)
    if t != s:
        f.write_text(t, encoding='utf-8'); changed += 1
print(f'fix-aar-res: patched {changed} files')
