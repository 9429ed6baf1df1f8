"""Builds the app's resources with Debian's aapt (v1), run by Maven in generate-sources.

Unpacks each served AAR (classes into target/classes, res/ for aapt), generates R for the app
package and the AARs' packages, and writes target/resources.ap_ for Robolectric.
aapt v1 wants attr at type id 0x01, while the code's anim ids are 0x7f01xxxx: anim is compiled at
0x02 from a copy of public.xml, then the two type ids are swapped back in R.java and in the package.
"""
import glob
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

TARGET = sys.argv[1]
AAR_DIR = os.path.join(TARGET, 'aar')
UNPACKED = os.path.join(TARGET, 'aar-unpacked')
CLASSES = os.path.join(TARGET, 'classes')
APP_RES = os.path.join(TARGET, 'res-app')
R_DIR = os.path.join(TARGET, 'generated-sources', 'r')
APK = os.path.join(TARGET, 'resources.ap_')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def swap(res_id):
    """Swaps type ids 0x01 and 0x02 of the app package in one resource id."""
    if res_id >> 16 == 0x7f01:
        return 0x7f020000 | (res_id & 0xffff)
    if res_id >> 16 == 0x7f02:
        return 0x7f010000 | (res_id & 0xffff)
    return res_id


def swap_u32(buf, pos):
    struct.pack_into('<I', buf, pos, swap(struct.unpack_from('<I', buf, pos)[0]))


def swap_value(buf, pos):
    """A Res_value at pos: its data is a resource id for reference and attribute types."""
    if buf[pos + 3] in (1, 2, 7, 8):
        swap_u32(buf, pos + 4)


def unpack_aars():
    res_dirs, packages = [], []
    os.makedirs(CLASSES, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(AAR_DIR, '*.aar'))):
        out = os.path.join(UNPACKED, os.path.basename(aar)[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jar = os.path.join(out, 'classes.jar')
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(CLASSES, [n for n in z.namelist() if n.endswith('.class')])
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        r_txt = os.path.join(out, 'R.txt')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(out, 'AndroidManifest.xml')) as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    return res_dirs, packages


def copy_app_res():
    shutil.rmtree(APP_RES, ignore_errors=True)
    shutil.copytree('src/main/res', APP_RES)
    swap_in_text(os.path.join(APP_RES, 'values', 'public.xml'))


def swap_in_text(path):
    """Swaps the two type ids in every id literal of a text file."""
    with open(path) as f:
        text = f.read()
    text = re.sub(r'0x7f0([12])([0-9a-fA-F]{4})',
                  lambda m: '0x7f0%d%s' % (3 - int(m.group(1)), m.group(2)), text)
    with open(path, 'w') as f:
        f.write(text)


def fix_table(data):
    buf = bytearray(data)
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:
            fix_package(buf, pos, hsize, size)
        pos += size
    return bytes(buf)


def fix_package(buf, start, hsize, size):
    types = start + struct.unpack_from('<I', buf, start + 268)[0]
    offsets = types + struct.unpack_from('<H', buf, types + 2)[0]
    first, second = struct.unpack_from('<II', buf, offsets)
    struct.pack_into('<II', buf, offsets, second, first)
    pos = start + hsize
    while pos < start + size:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype in (0x0201, 0x0202) and buf[pos + 8] in (1, 2):
            buf[pos + 8] = 3 - buf[pos + 8]
        if ctype == 0x0201:
            fix_type(buf, pos, chsize)
        pos += csize


def fix_type(buf, start, hsize):
    count, entries = struct.unpack_from('<II', buf, start + 12)
    for i in range(count):
        offset = struct.unpack_from('<I', buf, start + hsize + 4 * i)[0]
        if offset == 0xffffffff:
            continue
        entry = start + entries + offset
        esize, flags = struct.unpack_from('<HH', buf, entry)
        if flags & 1:
            swap_u32(buf, entry + 8)
            for m in range(struct.unpack_from('<I', buf, entry + 12)[0]):
                item = entry + esize + 12 * m
                swap_u32(buf, item)
                swap_value(buf, item + 4)
        else:
            swap_value(buf, entry + esize)


def fix_xml(data):
    buf = bytearray(data)
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0180:
            for p in range(pos + hsize, pos + size, 4):
                swap_u32(buf, p)
        elif ctype == 0x0102:
            ext = pos + hsize
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for a in range(attr_count):
                swap_value(buf, ext + attr_start + a * attr_size + 12)
        elif ctype == 0x0104:
            swap_value(buf, pos + hsize + 4)
        pos += size
    return bytes(buf)


def fix_package_file():
    with zipfile.ZipFile(APK) as z:
        items = [(info, z.read(info)) for info in z.infolist()]
    with zipfile.ZipFile(APK, 'w') as z:
        for info, data in items:
            if info.filename == 'resources.arsc':
                data = fix_table(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = fix_xml(data)
            z.writestr(info, data)


def main():
    res_dirs, packages = unpack_aars()
    copy_app_res()
    shutil.rmtree(R_DIR, ignore_errors=True)
    os.makedirs(R_DIR)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', 'src/main/AndroidManifest.xml', '-S', APP_RES]
    for res in res_dirs:
        command += ['-S', res]
    if os.path.isdir('src/main/assets'):
        command += ['-A', 'src/main/assets']
    command += ['-I', FRAMEWORK, '--extra-packages', ':'.join(packages),
                '-J', R_DIR, '-F', APK]
    subprocess.run(command, check=True)
    for path in glob.glob(os.path.join(R_DIR, '**', 'R.java'), recursive=True):
        swap_in_text(path)
    fix_package_file()
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n'
                % (os.path.abspath(APK), os.path.abspath('src/main/AndroidManifest.xml'),
                   os.path.abspath('src/main/assets')))


if __name__ == '__main__':
    main()
