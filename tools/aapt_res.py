#!/usr/bin/env python3
"""Compiles the Android resources with Debian's aapt (run by Maven at generate-sources).

    aapt_res.py <projectDir> <package> <classpath>

Every class-path jar with an .aar beside it (see tools/aar2jar.py) is an AAR; the res/ of each is compiled together
with src/main/res (which wins) and src/main/assets into target/resources.ap_. Writes R.java of <package> to
target/generated-sources/r, R.java of the AAR packages to target/generated-test-sources/r (test only), the merged
manifest to target/merged/AndroidManifest.xml, and Robolectric's com/android/tools/test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'  # Debian's android-framework-res (API 29)
ANDROID = 'xmlns:android="http://schemas.android.com/apk/res/android"'


def unpack_res(aar, dest):
    """Extracts res/ of an AAR into dest, fixed for aapt v1. Returns the AAR's package, or None without res."""
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if not names:
            return None
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        if not os.path.isdir(dest):
            for n in names:
                data = z.read(n)
                if n.endswith('.xml'):
                    text = data.decode('utf-8')
                    # aapt2 shorthand that aapt v1 rejects, and an API 31 attribute that framework-res (API 29) lacks.
                    text = re.sub(r'<id( [^>]*)/>', r'<item type="id"\1/>', text)
                    text = re.sub(r'\s*<(attr|item) name="android:lStar"(/>|[^>]*>[^<]*</\1>)', '', text)
                    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                    data = text.encode('utf-8')
                os.makedirs(os.path.dirname(os.path.join(dest, n)), exist_ok=True)
                open(os.path.join(dest, n), 'wb').write(data)
        return package


def merged_manifest(src, package):
    """The library's manifest, with a package and the activity that Compose UI tests launch."""
    text = open(src).read() if os.path.exists(src) else f'<manifest {ANDROID}>\n</manifest>\n'
    if 'package=' not in text:
        text = text.replace('<manifest', f'<manifest package="{package}"', 1)
    activity = '<activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>'
    if '<application' not in text:
        text = text.replace('</manifest>', '<application>\n</application>\n</manifest>')
    text = re.sub(r'<application([^>]*?)\s*/>', r'<application\1>\n</application>', text)
    return text.replace('</application>', f'    {activity}\n    </application>')


def main():
    project, package, classpath = sys.argv[1:4]
    target = os.path.join(project, 'target')
    res_dirs, packages = [], []
    main_res = os.path.join(project, 'src/main/res')
    if os.path.isdir(main_res):
        res_dirs.append(main_res)
    for jar in classpath.split(os.pathsep):
        aar = jar[:-len('.jar')] + '.aar'
        if jar.endswith('.jar') and os.path.exists(aar):
            dest = os.path.join(target, 'aar-res', os.path.basename(jar)[:-len('.jar')])
            pkg = unpack_res(aar, dest)
            if pkg:
                res_dirs.append(os.path.join(dest, 'res'))
                packages.append(pkg)

    manifest = os.path.join(target, 'merged', 'AndroidManifest.xml')
    os.makedirs(os.path.dirname(manifest), exist_ok=True)
    open(manifest, 'w').write(merged_manifest(os.path.join(project, 'src/main/AndroidManifest.xml'), package))

    gen = os.path.join(target, 'generated-sources', 'r')
    test_gen = os.path.join(target, 'generated-test-sources', 'r')
    for d in (gen, test_gen):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-M', manifest,
           '-I', FRAMEWORK, '-J', gen, '-F', apk]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(project, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    extra = sorted(set(packages) - {package})
    if extra:
        cmd += ['--extra-packages', ':'.join(extra)]
    subprocess.run(cmd, check=True)

    # The AARs' R classes are needed by tests only; the library jar keeps its own R.
    for pkg in extra:
        rel = os.path.join(*pkg.split('.'))
        os.makedirs(os.path.join(test_gen, rel), exist_ok=True)
        shutil.move(os.path.join(gen, rel, 'R.java'), os.path.join(test_gen, rel, 'R.java'))

    props = os.path.join(target, 'generated-test-resources', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(props), exist_ok=True)
    open(props, 'w').write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
                           f'android_custom_package={package}\n')


if __name__ == '__main__':
    main()
