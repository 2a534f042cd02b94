#!/usr/bin/env python3
"""Copies a source tree less the files and folders named in an exclude list.

usage: filter-sources.py <src> <exclude-list> <dest>
The list holds one path a line, relative to <src>; a path ending in / is a folder; # starts a comment.
"""
import os, shutil, sys

src, listing, dest = sys.argv[1:4]
excluded = []
with open(listing, encoding='utf-8') as f:
    for line in f:
        line = line.split('#', 1)[0].strip()
        if line:
            excluded.append(line)
files = {e for e in excluded if not e.endswith('/')}
folders = tuple(e for e in excluded if e.endswith('/'))
shutil.rmtree(dest, ignore_errors=True)
count = 0
for root, _, names in os.walk(src):
    for name in names:
        rel = os.path.relpath(os.path.join(root, name), src).replace(os.sep, '/')
        if rel in files or rel.startswith(folders):
            continue
        os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(src, rel), os.path.join(dest, rel))
        count += 1
print(f'filter-sources: {count} files of {src} in the build')
