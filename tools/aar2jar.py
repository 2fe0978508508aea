#!/usr/bin/env python3
"""Writes <artifactId>-<version>.jar beside every AAR the project depends on, in the local Maven repository.

Maven and kotlinc read no AAR: with the jar there (its classes.jar plus any libs/*.jar), both `type aar` (see
tools/aar-ext) and plain `type jar` references to an AAR-only module find classes. The jar is not listed in
_remote.repositories, so Maven takes it as installed locally. Idempotent; run before any other Maven goal:
    python3 tools/aar2jar.py <projectDir>
"""
import os
import re
import subprocess
import sys
import tempfile
import zipfile

REPO = os.path.expanduser('~/.m2/repository')
DEP = 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:'


def path(g, a, v, ext):
    return os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}.{ext}')


def mvn(cwd, *args):
    r = subprocess.run(['mvn', '-B', '-q', *args], cwd=cwd, capture_output=True, text=True)
    return r.returncode, r.stdout + r.stderr


def nodes(project):
    """g, a, v of every AAR-packaged module in the dependency graph (reads POMs only)."""
    with tempfile.TemporaryDirectory() as tmp:
        rc, log = mvn(project, DEP + 'collect', '-DoutputFile=' + os.path.join(tmp, 'deps.txt'))
        if rc:
            sys.exit(log)
        found = set()
        listing = open(os.path.join(tmp, 'deps.txt')).read()
        for g, a, v in re.findall(r'^\s+([^:\s]+):([^:]+):\w+:(?:[^:]+:)?([^:]+):\w+$', listing, re.M):
            pom = path(g, a, v, 'pom')
            if os.path.exists(pom) and '<packaging>aar</packaging>' in open(pom, errors='replace').read():
                found.add((g, a, v))
        return found


def fetch(wanted):
    """Downloads the .aar files in one Maven run; drops a module that has none (a KMP root served as .jar)."""
    with tempfile.TemporaryDirectory() as tmp:
        while wanted:
            deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                           '<type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                           '</exclusion></exclusions></dependency>' for g, a, v in sorted(wanted))
            open(os.path.join(tmp, 'pom.xml'), 'w').write(
                '<project><modelVersion>4.0.0</modelVersion><groupId>local.build</groupId><artifactId>aar-fetch'
                f'</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
            rc, log = mvn(tmp, DEP + 'resolve')
            if not rc:
                return wanted
            missing = {m for m in wanted if re.search(r'\b%s:%s:aar:%s\b' % tuple(map(re.escape, m)), log)}
            if not missing:
                sys.exit(log)
            wanted = wanted - missing
    return wanted


def write_jar(g, a, v):
    jar = path(g, a, v, 'jar')
    seen = set()
    with zipfile.ZipFile(path(g, a, v, 'aar')) as aar, zipfile.ZipFile(jar + '.tmp', 'w', zipfile.ZIP_DEFLATED) as out:
        inner = [n for n in aar.namelist() if n == 'classes.jar' or re.fullmatch(r'libs/[^/]+\.jar', n)]
        for name in inner:
            with zipfile.ZipFile(aar.open(name)) as z:
                for e in z.infolist():
                    if e.filename not in seen and not re.fullmatch(r'META-INF/[^/]+\.(SF|RSA|DSA|EC)', e.filename):
                        seen.add(e.filename)
                        out.writestr(e, z.read(e))
    os.replace(jar + '.tmp', jar)


def main():
    project = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
    todo = {m for m in nodes(project) if not os.path.exists(path(*m, 'jar'))}
    for m in sorted(fetch({m for m in todo if not os.path.exists(path(*m, 'aar'))}) | {
            m for m in todo if os.path.exists(path(*m, 'aar'))}):
        write_jar(*m)
        print('aar2jar:', ':'.join(m))


if __name__ == '__main__':
    main()
