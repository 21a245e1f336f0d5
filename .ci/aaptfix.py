#!/usr/bin/env python3
"""Lets Debian's aapt keep the resource ids that the code uses by number. The code uses anims 0x7f01xxxx and attrs
0x7f04xxxx, but aapt lets no type but attr take type id 0x01, and puts any type that public.xml leaves unpinned there.
  aaptfix.py prepare RES OUT   copies RES to OUT, moves public.xml's anim pins to 0x7f02xxxx (same entries) and
                               pins one resource of each unpinned type to a free type id
  aaptfix.py finish AP_ R_JAVA moves type 0x02 (anim) back to 0x01 in aapt's resource package and R.java"""
import os, re, shutil, struct, sys, zipfile

OLD, NEW = 0x02, 0x01

def moved(data):
    return data & 0xff00ffff | NEW << 16 if data >> 24 == 0x7f and data >> 16 & 0xff == OLD else data

def fix_value(buf, at):
    """A Res_value at 'at': size(2) res0(1) dataType(1) data(4); references are dataType 1 and 7."""
    if buf[at + 3] in (0x01, 0x07):
        struct.pack_into('<I', buf, at + 4, moved(struct.unpack_from('<I', buf, at + 4)[0]))

def fix_arsc(buf):
    size = struct.unpack_from('<I', buf, 4)[0]
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < size:
        ctype, hsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:
            fix_package(buf, pos, hsize, csize)
        pos += csize

def fix_package(buf, pkg, hsize, csize):
    type_strings = pkg + struct.unpack_from('<I', buf, pkg + 268)[0]
    hdr = struct.unpack_from('<H', buf, type_strings + 2)[0]
    offsets = type_strings + hdr
    names = read_pool(buf, type_strings)
    if names[OLD - 1] != 'anim' or names[NEW - 1] != '<empty>':
        return
    a, b = struct.unpack_from('<II', buf, offsets + 4 * (NEW - 1))
    struct.pack_into('<II', buf, offsets + 4 * (NEW - 1), b, a)
    pos = pkg + hsize
    while pos < pkg + csize:
        ctype, chsize, ccsize = struct.unpack_from('<HHI', buf, pos)
        if ctype in (0x0201, 0x0202) and buf[pos + 8] == OLD:
            buf[pos + 8] = NEW
        if ctype == 0x0201:
            fix_entries(buf, pos, chsize)
        pos += ccsize

def fix_entries(buf, pos, hsize):
    count, start = struct.unpack_from('<II', buf, pos + 12)
    for i in range(count):
        off = struct.unpack_from('<I', buf, pos + hsize + 4 * i)[0]
        if off == 0xffffffff:
            continue
        entry = pos + start + off
        esize, flags = struct.unpack_from('<HH', buf, entry)
        if flags & 1:  # a bag: parent(4) count(4), then ResTable_map: name(4) Res_value(8)
            parent, n = struct.unpack_from('<II', buf, entry + 8)
            struct.pack_into('<I', buf, entry + 8, moved(parent))
            for k in range(n):
                fix_value(buf, entry + esize + 12 * k + 4)
        else:
            fix_value(buf, entry + esize)

def read_pool(buf, at):
    hsize, size, count, styles, flags, start = struct.unpack_from('<HIIIII', buf, at + 2)
    out = []
    for i in range(count):
        p = at + start + struct.unpack_from('<I', buf, at + hsize + 4 * i)[0]
        if flags & 0x100:  # UTF-8: char count, byte count, bytes
            p += 2 if buf[p] & 0x80 else 1
            n = buf[p] & 0x7f
            if buf[p] & 0x80:
                n = (n << 8) | buf[p + 1]; p += 1
            out.append(bytes(buf[p + 1:p + 1 + n]).decode('utf-8'))
        else:
            n = struct.unpack_from('<H', buf, p)[0]
            out.append(bytes(buf[p + 2:p + 2 + 2 * n]).decode('utf-16-le'))
    return out

def fix_xml(buf):
    """Binary XML: each start-element's attributes hold a Res_value at +12 of each 20-byte attribute."""
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0102:
            start, asize, count = struct.unpack_from('<HHH', buf, pos + hsize + 8)
            for k in range(count):
                fix_value(buf, pos + hsize + start + asize * k + 12)
        pos += csize

def prepare(res, out):
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(res, out)
    public = os.path.join(out, 'values', 'public.xml')
    text = open(public).read()
    text = re.sub(r'(type="anim"[^>]*id="0x7f)01', r'\g<1>02', text)
    pinned = {t: int(i, 16) for t, i in re.findall(r'type="(\w+)"[^>]*id="0x7f(\w\w)', text)}
    names = {}
    for d in sorted(os.listdir(out)):
        kind = d.split('-')[0]
        for f in sorted(os.listdir(os.path.join(out, d))):
            if kind != 'values':
                names.setdefault(kind, os.path.splitext(f.split('.9.')[0])[0])
                continue
            for tag, attrs in re.findall(r'<([\w-]+)\b([^>]*\bname="[^"]+")', open(os.path.join(out, d, f)).read()):
                t = {'item': (re.findall(r'type="(\w+)"', attrs) or [None])[0], 'string-array': 'array',
                     'integer-array': 'array', 'declare-styleable': None, 'public': None}.get(tag, tag)
                if t:
                    names.setdefault(t, re.search(r'\bname="([^"]+)"', attrs).group(1))
    free = (i for i in range(0x13, 0x100) if i not in pinned.values())
    extra = ''.join(f'    <public type="{t}" name="{n}" id="0x7f{next(free):02x}0000" />\n'
                    for t, n in sorted(names.items()) if t not in pinned)
    open(public, 'w').write(text.replace('</resources>', extra + '</resources>'))

def finish(apk, r_java):
    with zipfile.ZipFile(apk) as z:
        items = [(i, bytearray(z.read(i))) for i in z.infolist()]
    for info, data in items:
        if info.filename == 'resources.arsc':
            fix_arsc(data)
        elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
            fix_xml(data)
    with zipfile.ZipFile(apk, 'w') as z:
        for info, data in items:
            z.writestr(info, bytes(data))
    src = open(r_java).read()
    src = re.sub(r'(class anim \{.*?\n    \})', lambda m: re.sub(r'0x7f02', '0x7f01', m.group(1)), src, flags=re.S)
    open(r_java, 'w').write(src)

{'prepare': prepare, 'finish': finish}[sys.argv[1]](*sys.argv[2:])
