#!/usr/bin/env python3
"""Pins every module to the highest version that anything in the dependency graph asks for, as Gradle would.

Maven picks the nearest version (often an older one), and two exact ranges such as activity:[1.13.0] from two POMs
fail the build. This rewrites the block between <!-- PINS ... --> and <!-- /PINS --> in pom.xml with one
dependencyManagement entry per module and type (jar and aar: the type is part of the key), and loops until
`dependency:collect` passes and `dependency:tree -Dverbose` shows no module below its highest asked version.
Modules of a group released in lock-step (LOCKSTEP) all get the group's highest version; a version that pom.xml
names itself outside the block is kept.
Run it from the project directory after changing dependencies: python3 tools/highest.py
"""
import re
import subprocess
import sys

POM = 'pom.xml'
LOCKSTEP = {'androidx.activity', 'androidx.fragment', 'androidx.lifecycle', 'androidx.navigation',
            'androidx.navigationevent', 'androidx.room', 'androidx.savedstate', 'androidx.sqlite'}
DEP = 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:'
NODE = re.compile(r'([\w.\-]+):([\w.\-]+):(?:jar|aar|pom):(?:[\w.\-]+:)?([\w.\-]+):(?:compile|runtime|test|provided|system)\b')


def key(v):
    """Version order: numbers numerically, a qualifier (alpha, beta, rc) below the release it precedes."""
    out = []
    for p in re.split(r'[.\-]', v):
        out.append((2, int(p), '') if p.isdigit() else (1, 0, p.lower()))
    return out + [(1.5, 0, '')]


def mvn(*args):
    r = subprocess.run(['mvn', '-B', *args], capture_output=True, text=True)
    return r.returncode, r.stdout


def write(pins):
    text = open(POM).read()
    head, rest = text.split('<!-- /PINS -->')
    head = head[:head.index('-->', head.index('<!-- PINS')) + 3]
    lines = ''.join(
        f'\n            <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
        f'<type>{t}</type></dependency>' for (g, a), v in sorted(pins.items()) for t in ('jar', 'aar'))
    open(POM, 'w').write(head + lines + '\n            <!-- /PINS -->' + rest)


def read():
    block = open(POM).read().split('<!-- PINS')[1].split('<!-- /PINS -->')[0]
    return {(g, a): v for g, a, v in re.findall(
        r'<groupId>(.+?)</groupId><artifactId>(.+?)</artifactId><version>(.+?)</version>', block)}


def main():
    pins = read()
    text = open(POM).read()
    props = dict(re.findall(r'<([\w.\-]+)>([^<$]*)</\1>', text.split('<properties>')[1].split('</properties>')[0]))
    outside = re.sub(r'\$\{(.+?)\}', lambda m: props.get(m.group(1), m.group(0)),
                     text.split('<!-- PINS')[0] + text.split('<!-- /PINS -->')[1])
    # Versions this POM names itself (direct dependencies, other management entries) stay as named.
    named = {(g, a): v for g, a, v in re.findall(
        r'<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>([^<]+)</version>', outside)}
    for _ in range(30):
        raised = {}
        rc, out = mvn(DEP + 'collect')
        if rc:
            m = re.search(r'Could not resolve version conflict among \[(.*?)\](?: -> \[Help|$)', out, re.M)
            if not m:
                sys.exit(out[-3000:])
            for part in m.group(1).split(', '):
                g, a, v = re.match(r'([^:]+):([^:]+):.*:(.+)$', part.split(' -> ')[-1]).groups()
                v = named.get((g, a)) or max(re.findall(r'[\w.\-]+', v), key=key)
                if key(v) > key(raised.get((g, a), pins.get((g, a), '0'))):
                    raised[(g, a)] = v
        else:
            rc, out = mvn(DEP + 'tree', '-Dverbose')
            if rc:
                sys.exit(out[-3000:])
            asked, chosen = {}, {}
            for line in out.splitlines():
                m = NODE.search(line)
                if not m:
                    continue
                g, a, v = m.groups()
                asked.setdefault((g, a), set()).add(v)
                for old in re.findall(r'(?:managed from|omitted for conflict with) \[?([\w.\-]+)', line):
                    asked[(g, a)].add(old)
                if 'omitted for' not in line:
                    chosen[(g, a)] = v
            top = {ga: named.get(ga) or max(vs, key=key) for ga, vs in asked.items()}
            # Groups released in lock-step: every module at the group's highest version.
            for ga in top:
                if ga[0] in LOCKSTEP and ga not in named:
                    top[ga] = max((v for (g, _), v in top.items() if g == ga[0]), key=key)
            raised = {ga: v for ga, v in top.items() if ga in chosen and v != chosen[ga]
                      and (ga in named or key(v) > key(chosen[ga]))}
        if not raised:
            return
        for ga, v in sorted(raised.items()):
            print(f'pin {ga[0]}:{ga[1]} {pins.get(ga, "-")} -> {v}')
        pins.update(raised)
        write(pins)
    sys.exit('no fixed point after 30 rounds')

if __name__ == '__main__':
    main()
