// Resolves the app's Android libraries (mostly AARs), puts their classes on Maven's class paths,
// runs aapt over the app's and the libraries' resources and writes Robolectric's test config.
// Run by gmavenplus in the initialize phase (see pom.xml); `project` and `session` are Maven's.
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.collection.DependencyGraphTransformer
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import java.util.zip.ZipFile

def MAIN = [
    'org.jetbrains.kotlin:kotlin-stdlib:2.2.21',
    'androidx.core:core-ktx:1.13.1',
    'androidx.activity:activity-compose:1.9.3',
    'androidx.lifecycle:lifecycle-runtime-ktx:2.8.7',
    'androidx.lifecycle:lifecycle-viewmodel-ktx:2.8.7',
    'androidx.lifecycle:lifecycle-viewmodel-compose:2.8.7',
    'androidx.compose.ui:ui',
    'androidx.compose.ui:ui-graphics',
    'androidx.compose.foundation:foundation',
    'androidx.compose.material3:material3',
    'androidx.compose.material:material-icons-extended',
    'org.jetbrains.kotlinx:kotlinx-coroutines-android',
    'io.coil-kt:coil-compose:2.7.0',
    'com.squareup.retrofit2:retrofit:2.11.0',
    'com.squareup.retrofit2:converter-moshi:2.11.0',
    'com.squareup.moshi:moshi-kotlin:1.15.2',
    'com.squareup.okhttp3:okhttp:4.12.0',
]
def TEST = [
    'junit:junit:4.13.2',
    'org.robolectric:robolectric:4.18.1',
    'androidx.compose.ui:ui-test-junit4',
    'androidx.test:core:1.6.1',
]
// Groups whose artifacts must share one version, as Gradle's constraints make them.
def ALIGNED = ['androidx.lifecycle', 'androidx.activity', 'androidx.compose.ui', 'androidx.compose.runtime',
               'androidx.compose.foundation', 'androidx.compose.animation', 'androidx.compose.material3']

def buildDir = new File(project.build.directory)
def base = project.basedir
RepositorySystem system = session.container.lookup(RepositorySystem)
def handlers = session.container.lookup(ArtifactHandlerManager)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
// Keeps every version in the graph; the choice is made below.
repoSession.dependencyGraphTransformer = { node, context -> node } as DependencyGraphTransformer
def repos = project.remoteProjectRepositories

def managed = [:]
project.dependencyManagement?.dependencies?.each { managed["${it.groupId}:${it.artifactId}".toString()] = it.version }
def dep = { String coords ->
    def p = coords.split(':')
    def v = p.length > 2 ? p[2] : managed["${p[0]}:${p[1]}".toString()]
    if (!v) throw new IllegalStateException("no version for $coords")
    new Dependency(new DefaultArtifact(p[0], p[1], 'jar', v), 'compile')
}
def request = new CollectRequest()
request.repositories = repos
(MAIN + TEST).each { request.addDependency(dep(it)) }
managed.each { ga, v ->
    def p = ga.split(':')
    request.addManagedDependency(new Dependency(new DefaultArtifact(p[0], p[1], 'jar', v), 'compile'))
}
def root = system.collectDependencies(repoSession, request).root

// Every version seen per group:artifact, and which of them the app's own code needs.
def versions = [:].withDefault { [] as Set }
def mainGa = [] as Set
def walk
walk = { node, boolean isMain, Set seen ->
    if (!seen.add(System.identityHashCode(node))) return
    def a = node.artifact
    def ga = "${a.groupId}:${a.artifactId}".toString()
    versions[ga] << a.version
    if (isMain) mainGa << ga
    node.children.each { walk(it, isMain, seen) }
}
root.children.eachWithIndex { child, i -> walk(child, i < MAIN.size(), [] as Set) }

def highest = { Collection vs -> vs.max { new ComparableVersion(it) } }
def groupVersion = [:]
ALIGNED.each { g ->
    def vs = versions.findAll { ga, v -> ga.startsWith(g + ':') }.collectMany { ga, v -> v as List }
    if (vs) groupVersion[g] = highest(vs)
}
def chosen = versions.collectEntries { ga, vs ->
    def g = ga.split(':')[0]
    [(ga): managed[ga] ?: groupVersion[g] ?: highest(vs)]
}

def resolve = { String g, String a, String ext, String v ->
    try {
        system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(g, a, ext, v), repos, null)).artifact.file
    } catch (Exception ignored) { null }
}
def unpack = { File zip, File dir ->
    if (new File(dir, '.done').exists()) return
    dir.deleteDir(); dir.mkdirs()
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> z.getInputStream(e).withCloseable { os << it } }
        }
    }
    // aapt v1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
    if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileMatch(~/values.*/) { vd ->
        vd.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def n = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                     .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
            if (n != t) f.setText(n, 'UTF-8')
        }
    }
    new File(dir, '.done').text = ''
}
def metadataOnly = { File jar ->
    new ZipFile(jar).withCloseable { z ->
        def names = z.entries().collect { it.name }
        names.contains('META-INF/kotlin-project-structure-metadata.json') && !names.any { it.endsWith('.class') }
    }
}

def jarHandler = handlers.getArtifactHandler('jar')
def added = new LinkedHashSet(project.resolvedArtifacts ?: [])
def resDirs = []
def packages = [] as Set
def addJar = { String g, String a, String v, String classifier, File file, String ga ->
    def art = new org.apache.maven.artifact.DefaultArtifact(g, a, v, mainGa.contains(ga) ? 'compile' : 'test',
            'jar', classifier, jarHandler)
    art.file = file
    added << art
}
chosen.each { ga, v ->
    def (g, a) = ga.split(':')
    def aar = resolve(g, a, 'aar', v)
    if (aar) {
        def dir = new File(buildDir, "aars/$g-$a-$v")
        unpack(aar, dir)
        def classes = new File(dir, 'classes.jar')
        if (classes.exists()) addJar(g, a, v, null, classes, ga)
        if (new File(dir, 'libs').isDirectory()) new File(dir, 'libs').eachFileMatch(~/.*\.jar/) { addJar(g, a, v, 'libs-' + it.name - '.jar', it, ga) }
        def res = new File(dir, 'res')
        if (res.isDirectory() && res.list().length > 0) resDirs << res
        def rtxt = new File(dir, 'R.txt')
        if (rtxt.exists() && rtxt.length() > 0) {
            def m = new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package="([^"]+)"/
            if (m.find()) packages << m.group(1)
        }
        return
    }
    def jar = resolve(g, a, 'jar', v)
    if (jar == null) {
        log.info("android.groovy: no aar or jar for $ga:$v (POM only)")
        return
    }
    if (!metadataOnly(jar)) addJar(g, a, v, null, jar, ga)
}
project.resolvedArtifacts = added

// Resources: the app's manifest (plus the activity that createComposeRule() starts) and res/.
def gen = new File(buildDir, 'generated-sources/r')
def apk = new File(buildDir, 'android/resources.apk')
def manifest = new File(buildDir, 'android/AndroidManifest.xml')
apk.parentFile.mkdirs()
manifest.text = new File(base, 'src/main/AndroidManifest.xml').getText('UTF-8').replace('</application>',
        '    <activity android:name="androidx.activity.ComponentActivity" android:exported="false"/>\n    </application>')
gen.deleteDir(); gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '-0', 'ttf', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-F', apk.path, '-J', gen.path, '-c', 'en']
if (packages) cmd += ['--extra-packages', packages.join(':')]
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")
// The app's R.java is hand-written (ids pinned by res/values/public.xml).
new File(gen, 'com/example/R.java').delete()
gen.eachFileRecurse { f ->
    if (f.name != 'R.java') return
    def t = f.getText('UTF-8')
    def twin = t =~ /int ColorStateListItem_lStar=(\w+);/
    if (!t.contains('ColorStateListItem_android_lStar') && twin.find())
        f.setText(t.replace('public static final int ColorStateListItem_lStar=',
                "public static final int ColorStateListItem_android_lStar=${twin.group(1)};\n    public static final int ColorStateListItem_lStar="), 'UTF-8')
}
project.addCompileSourceRoot(gen.path)

def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=com.example\n"
