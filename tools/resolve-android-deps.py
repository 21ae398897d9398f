#!/usr/bin/env python3
"""Resolve the Android (AAR) dependency closure the way Gradle would, and write it
as a flat Maven POM (android-deps.pom.xml) whose every <dependency> has its real
<type> (aar/jar) and a wildcard exclusion, so Maven never walks androidx POMs itself.

Input: android-deps.txt, lines "compile|test group:artifact:version", "force group:artifact:version"
(that version whatever is asked) and "exclude group:artifact".
Gradle semantics used: highest requested version wins; Gradle module metadata (.module)
is preferred over the POM (Android variant, else JVM); dependency constraints only raise
versions of modules that are in the graph. Files are fetched with Maven itself.
Usage: python3 tools/resolve-android-deps.py [android-deps.txt] [android-deps.pom.xml]
"""
import json, os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

REPO = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"

def vkey(v):
    parts = re.split(r"[.\-+]", v)
    out = []
    for p in parts:
        if p.isdigit(): out.append((2, int(p), ""))
        else:
            q = p.lower()
            rank = 0 if q.startswith(("alpha", "dev", "snapshot")) else 0.5 if q.startswith("beta") else 1 if q.startswith("rc") else 1.5
            out.append((1, rank, q))
    out.append((1.8, 0, ""))  # release sorts after any qualifier with the same numeric prefix
    return out

def req_version(v):
    """A POM/module version request -> one concrete version (lower bound of ranges)."""
    v = (v or "").strip()
    m = re.match(r"^[\[(]\s*([^,\])]*)\s*(,.*)?[\])]$", v)
    if m: return m.group(1) or None
    return v or None

def path(g, a, v, ext):
    return os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.{ext}")

def mvn_fetch(items):
    """items: list of (g,a,v,type). Download them (no transitives) with Maven."""
    items = [i for i in items if not os.path.exists(path(i[0], i[1], i[2], i[3]))]
    if not items: return
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type>"
                   f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
                   for g, a, v, t in items)
    pom = (f"<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion><groupId>tmp</groupId>"
           f"<artifactId>fetch</artifactId><version>1</version><dependencies>{deps}</dependencies></project>")
    with tempfile.TemporaryDirectory() as d:
        open(os.path.join(d, "pom.xml"), "w").write(pom)
        r = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"), "dependency:resolve"], capture_output=True, text=True)
        if r.returncode != 0:
            # fall back to one by one, so one missing file does not hide the others
            for g, a, v, t in items:
                r = subprocess.run(["mvn", "-B", "-q", "dependency:get", f"-Dartifact={g}:{a}:{v}:{t}", "-Dtransitive=false"], capture_output=True, text=True)
                if r.returncode != 0: print(f"  not found: {g}:{a}:{v}:{t}", file=sys.stderr)

def txt(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None

class Missing(Exception): pass
FORCE = {}
FETCH_NOW, TRIED = set(), set()
pom_cache = {}
def load_pom(g, a, v):
    """Returns dict(packaging, deps[(g,a,ver,scope,type,optional)], mgmt[(g,a,ver)], gradle_meta)"""
    k = (g, a, v)
    if k in pom_cache: return pom_cache[k]
    p = path(g, a, v, "pom")
    if not os.path.exists(p):
        if (g, a, v) in FETCH_NOW: mvn_fetch([(g, a, v, "pom")])
        elif (g, a, v, "pom") in TRIED: raise SystemExit(f"not served: {g}:{a}:{v} (pom)")
        else: raise Missing((g, a, v, "pom"))
    raw = open(p, encoding="utf-8").read()
    root = ET.fromstring(raw)
    props = {}
    parent = root.find(NS + "parent")
    pinfo = None
    if parent is not None:
        pg, pa, pv = txt(parent, "groupId"), txt(parent, "artifactId"), txt(parent, "version")
        FETCH_NOW.add((pg, pa, pv))
        pinfo = load_pom(pg, pa, pv)
        props.update(pinfo["props"])
    pe = root.find(NS + "properties")
    if pe is not None:
        for c in pe: props[c.tag.replace(NS, "")] = (c.text or "").strip()
    props.update({"project.version": v, "pom.version": v, "version": v, "project.groupId": g, "project.artifactId": a})
    def interp(s):
        for _ in range(5):
            if not s or "${" not in s: break
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    def dep_list(container):
        out = []
        if container is None: return out
        for d in container.findall(NS + "dependency"):
            out.append(dict(g=interp(txt(d, "groupId")), a=interp(txt(d, "artifactId")), v=interp(txt(d, "version")),
                            scope=txt(d, "scope") or "compile", type=txt(d, "type") or "jar", optional=txt(d, "optional") == "true"))
        return out
    dm = root.find(NS + "dependencyManagement")
    mgmt = dep_list(dm.find(NS + "dependencies")) if dm is not None else []
    if pinfo: mgmt = pinfo["mgmt"] + mgmt
    mver = {(m["g"], m["a"]): m["v"] for m in mgmt if m["scope"] != "import"}
    deps = dep_list(root.find(NS + "dependencies"))
    for d in deps:
        if not d["v"]: d["v"] = mver.get((d["g"], d["a"]))
    if pinfo: deps = pinfo["deps"] + deps
    info = dict(packaging=txt(root, "packaging") or "jar", deps=deps, mgmt=mgmt, props=props,
                gradle_meta="published-with-gradle-metadata" in raw)
    pom_cache[k] = info
    return info

def pick_variant(mod):
    """The variant Gradle would pick for an Android app's runtime classpath."""
    best, bscore = None, -1
    for var in mod.get("variants", []):
        at = var.get("attributes", {})
        if at.get("org.gradle.category", "library") != "library": continue
        if at.get("org.gradle.usage") not in ("java-runtime", "java-runtime-jars", None): continue
        if at.get("org.gradle.docstype") or at.get("org.gradle.docstype") == "sources": continue
        pt = at.get("org.jetbrains.kotlin.platform.type")
        env = at.get("org.gradle.jvm.environment")
        score = {"androidJvm": 4, "jvm": 3, None: 3}.get(pt, -1)
        if score < 0: continue
        if env == "android": score += 1
        elif env == "standard-jvm": score -= 0.5
        if at.get("com.android.build.api.attributes.BuildTypeAttr") not in (None, "release"): continue
        if at.get("org.gradle.usage") is None: score -= 2
        if score > bscore: best, bscore = var, score
    return best

node_cache = {}
def node(g, a, v):
    """-> dict(artifact: (ext) or None, deps: [(g,a,ver)], constraints: [(g,a,ver)])"""
    k = (g, a, v)
    if k in node_cache: return node_cache[k]
    pom = load_pom(g, a, v)
    res = None
    if pom["gradle_meta"]:
        mp = path(g, a, v, "module")
        if not os.path.exists(mp) and (g, a, v, "module") not in TRIED: raise Missing((g, a, v, "module"))
        if os.path.exists(mp):
            mod = json.load(open(mp))
            var = pick_variant(mod)
            if var is None:
                print(f"  no usable variant in {g}:{a}:{v}", file=sys.stderr)
            else:
                if "available-at" in var:
                    t = var["available-at"]
                    res = dict(artifact=None, deps=[(t["group"], t["module"], t["version"])], constraints=[])
                else:
                    exts = [f["url"].rsplit(".", 1)[1] for f in var.get("files", [])]
                    deps, cons = [], []
                    for d in var.get("dependencies", []):
                        ver = d.get("version", {})
                        dv = ver.get("strictly") or ver.get("requires") or ver.get("prefers")
                        if d.get("attributes", {}).get("org.gradle.category") in ("platform", "enforced-platform"):
                            # a BOM: its versions fill in version-less dependencies and act as constraints
                            cons += [(m["g"], m["a"], m["v"]) for m in load_pom(d["group"], d["module"], dv)["mgmt"] if m["v"]]
                            continue
                        deps.append((d["group"], d["module"], dv))
                    bom = {(cg, ca): cv for cg, ca, cv in cons}
                    deps = [(dg, da, dv or bom.get((dg, da))) for dg, da, dv in deps]
                    for d in var.get("dependencyConstraints", []):
                        ver = d.get("version", {})
                        cv = ver.get("strictly") or ver.get("requires") or ver.get("prefers")
                        if cv: cons.append((d["group"], d["module"], cv))
                    res = dict(artifact=exts[0] if exts else None, deps=deps, constraints=cons)
    if res is None:
        pk = pom["packaging"]
        ext = {"bundle": "jar", "aar": "aar", "jar": "jar", "pom": None}.get(pk, "jar")
        deps = [(d["g"], d["a"], d["v"]) for d in pom["deps"] if d["scope"] in ("compile", "runtime") and not d["optional"]]
        cons = [(m["g"], m["a"], m["v"]) for m in pom["mgmt"] if m["scope"] != "import" and m["v"]]
        res = dict(artifact=ext, deps=deps, constraints=cons)
    res["deps"] = [(dg, da, req_version(dv)) for dg, da, dv in res["deps"]]
    res["constraints"] = [(dg, da, req_version(dv)) for dg, da, dv in res["constraints"]]
    node_cache[k] = res
    return res

def resolve(roots, excludes):
    sel = {}
    for g, a, v in roots: sel[(g, a)] = FORCE.get((g, a)) or max([v, sel.get((g, a), v)], key=vkey)
    for it in range(100):
        reach, requests, order, missing = set(), {}, [], set()
        stack = [(g, a) for g, a, _ in roots]
        for g, a, v in roots: requests.setdefault((g, a), []).append(v)
        while stack:
            ga = stack.pop(0)
            if ga in reach: continue
            reach.add(ga); order.append(ga)
            try: n = node(ga[0], ga[1], sel[ga])
            except Missing as m: missing.add(m.args[0]); continue
            for dg, da, dv in n["deps"]:
                if (dg, da) in excludes: continue
                if not dv:  # version-less (from a BOM we did not see): fine if someone else names a version
                    if (dg, da) not in sel: print(f"  warning: {ga[0]}:{ga[1]} asks for {dg}:{da} without a version", file=sys.stderr)
                    continue
                requests.setdefault((dg, da), []).append(dv)
                sel.setdefault((dg, da), FORCE.get((dg, da), dv))
                stack.append((dg, da))
            for cg, ca, cv in n["constraints"]:
                requests.setdefault((cg, ca), []).append(cv)
        if missing:
            print(f"  fetching {len(missing)} files", file=sys.stderr)
            mvn_fetch(sorted(missing)); TRIED.update(missing)
            continue
        changed = False
        for ga in reach:
            best = FORCE.get(ga) or max(requests[ga], key=vkey)
            if best != sel[ga]: sel[ga] = best; changed = True
        if not changed:
            return [(ga, sel[ga]) for ga in order]
    raise SystemExit("no fixpoint")

def main():
    src = sys.argv[1] if len(sys.argv) > 1 else "android-deps.txt"
    out = sys.argv[2] if len(sys.argv) > 2 else "android-deps.pom.xml"
    roots = {"compile": [], "test": []}; excludes = set()
    for line in open(src):
        line = line.split("#", 1)[0].strip()
        if not line: continue
        kind, coord = line.split()
        c = coord.split(":")
        if kind == "exclude": excludes.add((c[0], c[1]))
        elif kind == "force": FORCE[(c[0], c[1])] = c[2]
        else: roots[kind].append((c[0], c[1], c[2]))
    main_res = resolve(roots["compile"], excludes)
    all_res = resolve(roots["compile"] + roots["test"], excludes)
    main_ga = {ga: v for ga, v in main_res}
    all_ga = dict(all_res)
    for ga, v in main_res:
        if ga not in all_ga: all_res.append((ga, v)); all_ga[ga] = v
        elif all_ga[ga] != v: print(f"  note: test roots raise {ga[0]}:{ga[1]} {v} -> {all_ga[ga]}", file=sys.stderr)
    entries = []
    for ga, v in sorted(all_res):
        n = node(ga[0], ga[1], v)
        if n["artifact"] is None: continue  # KMP root / pom-only module: its deps are listed instead
        entries.append((ga[0], ga[1], v, n["artifact"], "compile" if ga in main_ga else "test"))
    mvn_fetch([(g, a, v, t) for g, a, v, t, s in entries])
    lines = []
    for g, a, v, t, s in entries:
        lines.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                     + (f"<type>{t}</type>" if t != "jar" else "") + (f"<scope>{s}</scope>" if s != "compile" else "")
                     + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    pom = f"""<?xml version="1.0" encoding="UTF-8"?>
<!-- GENERATED by tools/resolve-android-deps.py from android-deps.txt: do not edit by hand.
     The whole Android dependency closure, flat, each with its real type and no transitive walk. -->
<project xmlns="http://maven.apache.org/POM/4.0.0">
  <modelVersion>4.0.0</modelVersion>
  <groupId>local.build</groupId>
  <artifactId>android-deps</artifactId>
  <version>1</version>
  <packaging>pom</packaging>
  <dependencies>
{chr(10).join(lines)}
  </dependencies>
</project>
"""
    open(out, "w").write(pom)
    na = sum(1 for e in entries if e[3] == "aar")
    print(f"wrote {out}: {len(entries)} artifacts ({na} aar, {len(entries)-na} jar)", file=sys.stderr)

main()
