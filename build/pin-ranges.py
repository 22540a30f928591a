#!/usr/bin/env python3
"""Make android-deps/pom.xml collectable: AndroidX POMs pin siblings with exact ranges ([1.9.4]) and
the mirror serves only some versions, so Maven's collector fails ("No versions available ... within
specified range" / "Could not resolve version conflict").  Each failure adds a dependencyManagement
pin (jar and aar type) for that groupId:artifactId, at the group's chosen version or the highest
version named, until `dependency:tree -Dverbose` succeeds.  Then run build/flatten-deps.py."""
import os,re,subprocess,sys
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'android-deps'))
defaults={'androidx.compose.ui':'1.9.4','androidx.compose.runtime':'1.9.4','androidx.compose.foundation':'1.9.4','androidx.compose.animation':'1.9.4','androidx.navigation':'2.9.4','androidx.lifecycle':'2.9.4','androidx.compose.material3':'1.4.0'}
def vkey(v):
    return [int(x) if x.isdigit() else x for x in re.split(r'[.-]',v)]
for it in range(40):
    r=subprocess.run(['mvn','-B','-q','org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree','-Dverbose','-DoutputFile=tree.txt'],capture_output=True,text=True)
    out=r.stdout+r.stderr
    if r.returncode==0: print('OK after',it); break
    err=[l for l in out.splitlines() if '[ERROR]' in l][0]
    m=re.search(r'No versions available for ([^:]+):([^:]+):(?:jar|aar):\[([^\]]+)\]',err)
    if m:
        g,a,v=m.group(1),m.group(2),m.group(3).split(',')[0]
    else:
        m=re.search(r'Could not resolve version conflict among \[(.*)\]',err)
        if not m: print(err); sys.exit(1)
        last=[x.split(' -> ')[-1] for x in m.group(1).split(', androidx') ]
        items=re.findall(r'-> ([^:\s]+):([^:\s]+):(?:jar|aar):\[([^,\]]+)',m.group(1))
        g,a=items[-1][0],items[-1][1]
        v=max([i[2] for i in items if i[0]==g and i[1]==a],key=vkey)
    v=defaults.get(g,v)
    print('pin',g,a,v)
    p=open('pom.xml').read()
    pin=f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version></dependency>\n'+f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>aar</type></dependency>\n'
    if pin in p: print('already pinned; stuck'); print(err); sys.exit(1)
    p=p.replace('    </dependencies>\n  </dependencyManagement>',pin+'    </dependencies>\n  </dependencyManagement>',1)
    open('pom.xml','w').write(p)
