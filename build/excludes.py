#!/usr/bin/env python3
"""Developer tool: finds the main sources that don't compile yet and writes them into pom.xml's
compiler <excludes> (between the EXCLUDES markers), and declares every Activity of the build in the
manifest (between the ACTIVITIES markers). Compiles with javac, no -sourcepath, dropping each file
with an error and retrying until the rest compiles. Needs `mvn generate-sources` and target/cp.txt."""
import os, re, subprocess, sys, tempfile
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
cp = 'target/classes-aar:' + ':'.join(p for p in open('target/cp.txt').read().strip().split(':') if p.endswith('.jar'))
roots = ['src/main/java', 'stubs/src', 'target/generated-sources/r']
files = [os.path.join(r, f) for root in roots for r, _, fs in os.walk(root) for f in fs if f.endswith('.java')]
out = tempfile.mkdtemp()
excluded = set()
reasons = {}
while True:
    todo = [f for f in files if f not in excluded]
    with open(out + '/files', 'w') as fh:
        fh.write('\n'.join(todo))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '17', '-Xmaxerrs', '100000',
                        '-implicit:none', '-cp', cp, '-d', out + '/c', '@' + out + '/files'], capture_output=True, text=True)
    bad = {}
    for m in re.finditer(r'^(\S+\.java):\d+: error: (.*)$', r.stdout + r.stderr, re.M):
        bad.setdefault(m.group(1), m.group(2))
    if not bad:
        break
    for f, why in bad.items():
        excluded.add(f)
        reasons.setdefault(f, why)
    print('excluding %d more (%d in all)' % (len(bad), len(excluded)), file=sys.stderr)
main = sorted(f for f in excluded if f.startswith('src/main/java/'))
other = sorted(f for f in excluded if not f.startswith('src/main/java/'))
if other:
    print('files outside src/main/java fail:', *other, sep='\n  ')
pom = open('pom.xml').read()
lines = ''.join('            <exclude>%s</exclude>\n' % f[len('src/main/java/'):] for f in main)
pom = re.sub(r'(<!--EXCLUDES-->\n).*?(\s*</excludes>)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
with open('target/excluded.txt', 'w') as fh:
    for f in main:
        fh.write('%s\t%s\n' % (f, reasons[f]))
# Activities of the build, for the manifest.
built = [f for f in files if f not in excluded and f.startswith('src/main/java/')]
ext = {}
for f in built:
    t = open(f, encoding='utf-8').read()
    pkg = re.search(r'^\s*package\s+([\w.]+);', t, re.M)
    for m in re.finditer(r'^public\s+(?:abstract\s+)?class\s+(\w+)(?:<[^>]*>)?\s+extends\s+([\w.]+)', t, re.M):
        ext[m.group(1)] = (m.group(2).split('.')[-1], pkg.group(1) + '.' + m.group(1), 'abstract' in m.group(0))
def is_act(n, seen=()):
    if n in ('Activity', 'FragmentActivity', 'AppCompatActivity', 'ListActivity'): return True
    if n not in ext or n in seen: return False
    return is_act(ext[n][0], seen + (n,))
acts = sorted(v[1] for k, v in ext.items() if is_act(k) and not v[2] and k not in ('Activity',))
man = open('src/main/AndroidManifest.xml').read()
kept = {name: line for line, name in re.findall(r'(        <activity android:name="([\w.]+)"[^\n]*/>\n)', man)}
block = ''.join(kept.get(a, '        <activity android:name="%s" />\n' % a) for a in acts if a != 'com.albeza.teacher.main.WelcomeActivity')
man = re.sub(r'(<!--ACTIVITIES-->\n).*?(    </application>)', lambda m: m.group(1) + block + m.group(2), man, flags=re.S)
open('src/main/AndroidManifest.xml', 'w').write(man)
print('%d main files excluded, %d activities declared' % (len(main), len(acts)))
