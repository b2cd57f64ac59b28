# Used by fixpoint.sh: prints the given files and the Java files of the list that extend or
# implement their classes, transitively.
import sys, re, os
infile, bad = sys.argv[1], set(sys.argv[2:])
files = [l.strip() for l in open(infile) if l.strip().endswith('.java')]
src = {}
for f in files:
    try: t = open(f, errors='replace').read()
    except OSError: continue
    m = re.search(r'\b(class|interface|enum)\s+\w+[^{]*\{', t)
    src[f] = m.group(0) if m else ''
names = {os.path.basename(b).rsplit('.', 1)[0] for b in bad}
changed = True
while changed:
    changed = False
    for f, head in src.items():
        if f in bad: continue
        if any(re.search(r'\b(extends|implements)\b[^{]*\b' + re.escape(n) + r'\b', head) for n in names):
            bad.add(f); names.add(os.path.basename(f).rsplit('.', 1)[0]); changed = True
print('\n'.join(sorted(bad)))
