/*
 * Keeps a user's study data in SharedPreferences and moves it to and from the server. A global
 * store holds the token, profile JSON and flags; all other keys sit in a per-user store that
 * getPrefs picks from the saved profile on every call, so reads and writes follow whichever
 * profile is stored at that moment. Local changes are tracked as pending ids and dirty flags.
 * Suspend methods run helper requests on Dispatchers.IO, and network traffic goes through the
 * blocking sendRequest. login merges guest data into the user's store, then runs the sync steps in
 * a fixed order.
 */
package app.sync

import android.content.Context
import android.content.SharedPreferences

import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.PlannerItem
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.UserProfile

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class OdakyksRepository(context: Context) {
    /**
     * Keeping the application context rather than the one passed in means the repository does not
     * hold on to an Activity.
     */
    private val appContext = context.applicationContext
    /**
     * Read once at construction from the odakyks.api system property, with a fixed fallback;
     * sendRequest appends each path to it with no separator, so paths must start with a slash.
     */
    private val baseUrl = System.getProperty("odakyks.api", "https://api.example")
    // The global store (token, profile, flags); getPrefs() is the per-user one
    @get:JvmName("getGlobalPrefs")
    val prefs = appContext.getSharedPreferences("odakyks_store", Context.MODE_PRIVATE)
    /**
     * Exactly these keys are copied into the per-user store by the move below and then removed
     * from the global store.
     */
    private val scopedKeys = listOf(
        "local_sessions", "local_exams", "local_topics", "local_planner",
        "local_daily_goal_min", "pending_session_ids", "pending_exam_ids",
        "pending_topics_dirty", "pending_planner_dirty", "pending_goal_dirty"
    )

    init {
        // One-time move of the old shared keys into the per-user store, keeping a backup copy
        if (!prefs.getBoolean("scoped_data_v1", false)) {
            // getPrefs() here resolves from the profile already saved, so old data goes to the
            // signed-in user's store, or to the guest store when none is saved.
            val scoped = getPrefs().edit()
            val backup = appContext.getSharedPreferences("odakyks_legacy_backup", Context.MODE_PRIVATE).edit()
            // Keys that are absent, or that hold another type such as a Long or Float, are skipped
            // here but still removed at the end.
            scopedKeys.forEach { key ->
                when (val value = prefs.all[key]) {
                    is String -> { scoped.putString(key, value); backup.putString(key, value) }
                    is Int -> { scoped.putInt(key, value); backup.putInt(key, value) }
                    is Boolean -> { scoped.putBoolean(key, value); backup.putBoolean(key, value) }
                    is Set<*> -> {
                        // Only String elements survive filterIsInstance, since putStringSet takes
                        // a set of strings.
                        scoped.putStringSet(key, value.filterIsInstance<String>().toSet())
                        backup.putStringSet(key, value.filterIsInstance<String>().toSet())
                    }
                }
            }
            // The backup is committed before the scoped copy. commit() is synchronous, so the
            // reads below already see the copied values.
            backup.commit()
            scoped.commit()
            // Every migrated session with a non-blank id is queued for upload, alongside ids that
            // were already pending.
            val legacySessionIds = getStringSet("pending_session_ids") + getSessions().map { it.id }.filter { it.isNotBlank() }
            saveStringSet("pending_session_ids", legacySessionIds)
            // Exams are stored as JSON objects, so their ids come from the id field; entries
            // without one give blank ids and are dropped.
            val legacyExamIds = getExams().map { it.optString("id") }.filter { it.isNotBlank() }.toSet()
            saveStringSet("pending_exam_ids", getStringSet("pending_exam_ids") + legacyExamIds)
            // legacy_exam_ids records only the ids brought over by this move, apart from the
            // pending set, which may also hold older ones.
            saveStringSet("legacy_exam_ids", legacyExamIds)
            // The dirty flag is set only if the old store never held one, so an existing false is
            // not overwritten.
            if (getTopics().isNotEmpty() && !prefs.contains("pending_topics_dirty")) getPrefs().edit().putBoolean("pending_topics_dirty", true).putBoolean("merge_guest_topics", true).commit()
            if (getPlanner().isNotEmpty() && !prefs.contains("pending_planner_dirty")) getPrefs().edit().putBoolean("pending_planner_dirty", true).putBoolean("merge_guest_planner", true).commit()
            // The goal counts as changed only when the old store held an explicit goal value.
            if (prefs.contains("local_daily_goal_min") && !prefs.contains("pending_goal_dirty")) getPrefs().edit().putBoolean("pending_goal_dirty", true).commit()
            // The done flag and the removal of the old keys are written together last. If the
            // process dies earlier, the whole move runs again on the next construction.
            prefs.edit().apply { putBoolean("scoped_data_v1", true); scopedKeys.forEach { remove(it) } }.commit()
        }
    }

    /**
     * Replaces the whole stored list. The keys match those parseSessions reads, so getSessions
     * gives back the same values; apply() makes the new list readable at once and writes it to
     * disk later.
     */
    fun saveSessions(list: List<StudySession>) {
        val arr = JSONArray()
        list.forEach { s ->
            val obj = JSONObject()
            obj.put("id", s.id)
            obj.put("subject", s.subject)
            obj.put("topic", s.topic)
            obj.put("mode", s.mode)
            obj.put("durationSec", s.durationSec)
            obj.put("dayKey", s.dayKey)
            obj.put("qCorrect", s.qCorrect)
            obj.put("qWrong", s.qWrong)
            obj.put("note", s.note)
            obj.put("timerTotalSec", s.timerTotalSec)
            arr.put(obj)
        }
        getPrefs().edit().putString("local_sessions", arr.toString()).apply()
    }

    fun saveExam(exam: JSONObject) {
        // Any stored exam with the same id is replaced and the new one goes to the front. Exams
        // whose id is missing all share the empty id, so they replace one another.
        val found = getExams().filter { it.optString("id") != exam.optString("id") }.toMutableList()
        found.add(0, exam)
        val arr = JSONArray()
        found.forEach { arr.put(it) }
        getPrefs().edit().putString("local_exams", arr.toString()).apply()
    }

    // Stores the token and profile after sign-in and moves any guest data into the user's store
    suspend fun login(profile: UserProfile, token: String): UserProfile {
        // Guest data has to be read before saveProfile below, because once a profile is stored
        // getPrefs() points at odakyks_data_<id> instead of the guest store.
        val wasGuest = getUserProfile() == null
        // When a profile was already saved, empty collections are used and the whole merge block
        // below is skipped; only the token, profile, goal and sync steps run.
        val guestSessions = if (wasGuest) getSessions() else emptyList()
        val guestExams = if (wasGuest) getExams() else emptyList()
        val guestTopics = if (wasGuest) getTopics() else emptySet()
        val guestPlanner = if (wasGuest) getPlanner() else emptyList()
        // The guest goal is carried over only if the guest changed it, marked by
        // pending_goal_dirty.
        val guestGoal = if (wasGuest && getPrefs().getBoolean("pending_goal_dirty", false)) getDailyGoal() else null
        // The token is stored before any network step below, because sendRequest reads it by
        // default at call time.
        prefs.edit().putString("token", token).apply()
        saveProfile(profile)
        // This checks the user's store. The profile goal only overwrites the local goal when no
        // local goal change is waiting to be sent.
        if (!getPrefs().getBoolean("pending_goal_dirty", false)) setDailyGoal(profile.dailyGoalMin)
        if (wasGuest) {
            // Each guest session is prepended unless its id already exists, which reverses guest
            // order: guest [a, b] into user [x] gives [a, x], then [b, a, x].
            guestSessions.forEach { session ->
                val list = getSessions().toMutableList()
                if (list.none { it.id == session.id }) list.add(0, session)
                saveSessions(list)
            }
            // All guest ids are queued, including ones skipped above because the user already had
            // them.
            saveStringSet("pending_session_ids", getStringSet("pending_session_ids") + guestSessions.map { it.id })
            // saveExam puts each exam at the front and replaces a user exam with the same id, so
            // the last guest exam ends up first.
            guestExams.forEach { saveExam(it) }
            saveStringSet("pending_exam_ids", getStringSet("pending_exam_ids") + guestExams.map { it.optString("id") })
            if (guestTopics.isNotEmpty()) {
                // Set union drops topics that the guest and the user both have.
                val merged = getTopics() + guestTopics
                val arr = JSONArray()
                merged.forEach { arr.put(it) }
                // commit() writes synchronously, so the merged topics and both flags are in place
                // before the planner merge and the sync steps run.
                getPrefs().edit().putString("local_topics", arr.toString())
                    .putBoolean("pending_topics_dirty", true)
                    .putBoolean("merge_guest_topics", true).commit()
            }
            if (guestPlanner.isNotEmpty()) {
                getPrefs().edit().putBoolean("merge_guest_planner", true).commit()
                val seenIds = HashSet<String>()
                val mergedPlanner = ArrayList<PlannerItem>()
                // Guest items come first, so when both lists hold the same id the guest item is
                // kept and the user's copy is dropped.
                for (item in guestPlanner + getPlanner()) {
                    if (seenIds.add(item.id)) mergedPlanner.add(item)
                }
                savePlannerItems(mergedPlanner)
            }
            if (guestGoal != null) pushGoal(guestGoal)
            // After the merge the guest store is wiped, so guest data cannot be merged a second
            // time.
            appContext.getSharedPreferences("odakyks_data_guest", Context.MODE_PRIVATE).edit().clear().commit()
        }
        // The sync steps run one after another, each awaited before the next, so every local push
        // finishes before pullRemoteData loads server data. An exception from any step ends login
        // there, after the local merge is already saved.
        syncPending()
        syncPendingItems()
        syncSessions()
        refreshProfile()
        pushExamsAndPlanner()
        pullRemoteData()
        // Returns the profile as stored after refreshProfile, falling back to the argument if the
        // saved JSON is missing or unreadable.
        return getUserProfile() ?: profile
    }

    suspend fun pushGoal(mins: Int) {
        withContext(Dispatchers.IO) { UpdateDailyGoal(this, this@OdakyksRepository, mins).run() }
    }

    private suspend fun pushExamsAndPlanner() {
        withContext(Dispatchers.IO) { PendingDataSync(this@OdakyksRepository).syncPending() }
    }

    /**
     * Stored or passed values are clamped to 30..960 minutes, e.g. 20 reads as 30. Without a
     * stored value the goal is 240.
     */
    fun getDailyGoal(): Int = getPrefs().getInt("local_daily_goal_min", 240).coerceIn(30, 960)

    /**
     * Values are clamped on write as well as on read, so 1000 is stored as 960.
     */
    fun setDailyGoal(mins: Int) {
        getPrefs().edit().putInt("local_daily_goal_min", mins.coerceIn(30, 960)).apply()
    }

    fun markOnboardingDone() {
        prefs.edit().putBoolean("onboarding_completed", true).apply()
    }

    /**
     * Called on every store access, it parses the saved profile again each time, so the chosen
     * store switches as soon as saveProfile changes or removes user_json.
     */
    fun getPrefs(): SharedPreferences {
        // Everything except the token, profile and flags lives in a store named after the
        // signed-in user, or "guest" when there is none.
        val userId = getUserProfile()?.id ?: "guest"
        return appContext.getSharedPreferences("odakyks_data_$userId", Context.MODE_PRIVATE)
    }
    /**
     * An empty token makes sendRequest leave out the Authorization header.
     */
    fun getToken(): String = prefs.getString("token", "") ?: ""

    /**
     * Missing or unparseable JSON returns null, which the callers here treat as signed out, so
     * getPrefs falls back to the guest store.
     */
    fun getUserProfile(): UserProfile? {
        val raw = prefs.getString("user_json", null) ?: return null
        return try {
            val o = JSONObject(raw)
            UserProfile(
                id = o.optString("id"),
                username = o.optString("username"),
                displayName = o.optString("displayName"),
                track = o.optString("track", "SAY"),
                dailyGoalMin = o.optInt("dailyGoalMin", 240)
            )
        } catch (_: Exception) { null }
    }
    /**
     * Passing null signs out as far as storage goes: user_json is removed and getPrefs returns the
     * guest store from then on.
     */
    fun saveProfile(profile: UserProfile?) {
        if (profile == null) {
            prefs.edit().remove("user_json").apply()
        } else {
            val o = JSONObject()
            o.put("id", profile.id)
            o.put("username", profile.username)
            o.put("displayName", profile.displayName)
            o.put("track", profile.track)
            o.put("dailyGoalMin", profile.dailyGoalMin)
            // apply() updates the in-memory value at once, so getPrefs switches to the new user's
            // store right away, before the disk write ends.
            prefs.edit().putString("user_json", o.toString()).apply()
        }
    }

    /**
     * This is blocking network I/O. On Android, calling it on the main thread throws, so callers
     * must run it on a background dispatcher. The default token is read at call time.
     */
    fun sendRequest(method: String, path: String, body: JSONObject?, 
                      token: String = getToken()): JSONObject {
        val url = URL(baseUrl + path)
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = method
            // Connecting and each read wait up to eight seconds before timing out.
            connectTimeout = 8000
            readTimeout = 8000
            setRequestProperty("Content-Type", "application/json")
            if (token.isNotBlank()) setRequestProperty("Authorization", "Bearer $token")
            // Output is enabled only when there is a body, so bodyless requests send none.
            if (body != null) doOutput = true
        }
        // The finally block disconnects on every path, including the non-2xx throw and I/O errors.
        try {
            if (body != null) {
                // Writing the body sends the request; use closes the writer, and the stream with
                // it, once the text is written.
                OutputStreamWriter(conn.outputStream, Charsets.UTF_8).use { it.write(body.toString()) }
            }
            // responseCode waits for the server's reply, and an I/O failure here propagates out of
            // sendRequest.
            val code = conn.responseCode
            // errorStream can be null, in which case the body is treated as "{}". A non-JSON body
            // makes JSONObject throw.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).readText() }
                ?: "{}"
            val json = JSONObject(text.ifBlank { "{}" })
            // Non-2xx responses throw with the server's "error" field, or a fallback message that
            // contains the status code.
            if (code !in 200..299) throw IllegalStateException(json.optString("error", "Sunucu hatası ($code)"))
            return json
        } finally { conn.disconnect() }
    }

    /** sendRequest with the stored token. */
    fun sendAuthorized(method: String, path: String, body: JSONObject? = null): JSONObject = sendRequest(method, path, body)

    /**
     * Unlike getExams, corrupt stored JSON here throws instead of yielding an empty list.
     */
    fun getSessions(): List<StudySession> = parseSessions(JSONArray(getPrefs().getString("local_sessions", "[]") ?: "[]"))

    /**
     * Same field defaults as getUserProfile: track SAY and a 240-minute goal when absent.
     */
    internal fun parseProfile(o: JSONObject) = UserProfile(
        id = o.optString("id"),
        username = o.optString("username"),
        displayName = o.optString("displayName"),
        track = o.optString("track", "SAY"),
        dailyGoalMin = o.optInt("dailyGoalMin", 240)
    )

    // Builds a comparable text key from an exam's fields and its detail rows
    internal fun examSignature(exam: JSONObject): String {
        // A missing details array counts as no rows; a row that is not an object makes
        // getJSONObject throw.
        val details = exam.optJSONArray("details") ?: JSONArray()
        val rows = (0 until details.length()).map {
            val row = details.getJSONObject(it)
            // Each detail row becomes name|correct|wrong. The row list joins as its list text,
            // e.g. "…;165;40;10;[Mat|30|5, Fen|10|5]". Absent fields take the same defaults as
            // explicit default values, so both give equal signatures.
            listOf(row.optString("name"), row.optInt("correct"), row.optInt("wrong")).joinToString("|")
        }
        // Fields join in a fixed order with defaults filled in: an exam holding only date d gives
        // d;TYT;GENEL;;165;0;0;[].
        return listOf(
            exam.optString("date"),
            exam.optString("type", "TYT"),
            exam.optString("track", "GENEL"),
            exam.optString("title"),
            exam.optInt("durationMin", 165),
            exam.optInt("correct"),
            exam.optInt("wrong"),
            rows
        ).joinToString(";")
    }

    /**
     * Unlike getExams, corrupt JSON or a non-object entry throws here. Missing fields take fixed
     * defaults, such as a 16:00 to 17:30 slot on day 0.
     */
    fun getPlanner(): List<PlannerItem> {
        val arr = JSONArray(getPrefs().getString("local_planner", "[]") ?: "[]")
        val list = mutableListOf<PlannerItem>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            list += PlannerItem(
                id = o.optString("id"),
                day = o.optInt("day", 0),
                start = o.optString("start", "16:00"),
                end = o.optString("end", "17:30"),
                subject = o.optString("subject", "TYT Matematik"),
                note = o.optString("note", ""),
                done = o.optBoolean("done", false)
            )
        }
        return list
    }

    /**
     * Non-string entries become their text form. Duplicates collapse, and toSet keeps first-seen
     * order.
     */
    fun getTopics(): Set<String> {
        val arr = JSONArray(getPrefs().getString("local_topics", "[]") ?: "[]")
        val list = mutableListOf<String>()
        for (i in 0 until arr.length()) list += arr.optString(i)
        return list.toSet()
    }

    fun getExams(): List<JSONObject> {
        val raw = getPrefs().getString("local_exams", "[]") ?: "[]"
        // Corrupt data, or any entry that is not an object, gives an empty list rather than an
        // exception.
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { arr.getJSONObject(it) }
        }.getOrDefault(emptyList())
    }

    /**
     * The set from SharedPreferences is copied because Android forbids changing the instance it
     * returns; callers may change the copy freely.
     */
    fun getStringSet(key: String): MutableSet<String> = getPrefs().getStringSet(key, emptySet())?.toMutableSet() ?: mutableSetOf()
    /**
     * The set is copied so that later changes to the caller's set cannot alter what was handed to
     * the editor.
     */
    fun saveStringSet(key: String, values: Set<String>) { getPrefs().edit().putStringSet(key, values.toSet()).apply() }
    /**
     * Each pending id counts once and each dirty flag adds one. For example, 3 sessions, 1 exam
     * and dirty topics give 5.
     */
    fun getPendingCount(): Int = getStringSet("pending_session_ids").size + getStringSet("pending_exam_ids").size +
        (if (getPrefs().getBoolean("pending_topics_dirty", false)) 1 else 0) +
        (if (getPrefs().getBoolean("pending_planner_dirty", false)) 1 else 0) +
        (if (getPrefs().getBoolean("pending_goal_dirty", false)) 1 else 0)

    private suspend fun syncPendingItems() {
        withContext(Dispatchers.IO) { PendingDataSync(this@OdakyksRepository).syncPending() }
    }

    /**
     * SyncSessionsRequest is itself the block run on Dispatchers.IO, and its list is returned.
     */
    suspend fun syncSessions(): List<StudySession> =
        withContext(Dispatchers.IO, SyncSessionsRequest(this, null) as suspend CoroutineScope.() -> List<StudySession>)

    private suspend fun pullRemoteData() {
        // The list from LoadExamsRequest is not used here; topics and then the planner are fetched
        // one after the other.
        withContext(Dispatchers.IO, LoadExamsRequest(this, null) as suspend CoroutineScope.() -> List<JSONObject>)
        fetchTopics()
        fetchPlanner()
    }

    @JvmName("importExams")
    suspend fun importExams(exams: List<JSONObject>, userId: String): Result<ImportResult> =
        withContext(Dispatchers.IO) { ExamSync(this@OdakyksRepository, userId, exams)() }

    suspend fun savePlannerItems(list: List<PlannerItem>) {
        // ArrayList(list) gives the request its own copy, so later changes to the caller's list do
        // not reach it.
        withContext(Dispatchers.IO, SavePlannerRequest(null, ArrayList(list), this) as suspend CoroutineScope.() -> Unit)
    }

    suspend fun saveKeys(keys: Set<String>) {
        // LinkedHashSet copies the keys and keeps their order.
        withContext(Dispatchers.IO, SaveTopicsRequest(null, LinkedHashSet(keys), this) as suspend CoroutineScope.() -> Unit)
    }

    suspend fun fetchTopics(): Set<String> = withContext(Dispatchers.IO) { TopicsFetch(this@OdakyksRepository)() }

    suspend fun fetchPlanner(): List<PlannerItem> = withContext(Dispatchers.IO) { PlannerFetch(this@OdakyksRepository)() }

    suspend fun getLeaderboard(period: String, track: String): LeaderboardResponse =
        withContext(Dispatchers.IO) { LeaderboardFetch(this@OdakyksRepository, period, track)() }

    suspend fun getAnnouncement(): Triple<String, String, String>? =
        withContext(Dispatchers.IO) { AnnouncementFetcher(this@OdakyksRepository).fetch() }

    suspend fun syncPending(): Int = withContext(Dispatchers.IO) { PendingDataSync(this@OdakyksRepository).syncPending() }

    suspend fun refreshProfile(): UserProfile? = withContext(Dispatchers.IO) { RefreshProfileCoroutine(this@OdakyksRepository).run() }

    // Google sign-in with the ID token
    @JvmName("loginWithGoogle")
    suspend fun loginWithGoogle(idToken: String): Result<UserProfile> =
        withContext(Dispatchers.IO) { LoginWithGoogle(this@OdakyksRepository, idToken)() }

    // Sends the e-mail code for registration
    @JvmName("sendMailCode")
    suspend fun sendMailCode(email: String): Result<String> =
        withContext(Dispatchers.IO, SendCodeRequest(this, email, null) as suspend CoroutineScope.() -> Result<String>)

    // Sends the password reset code
    @JvmName("sendResetCode")
    suspend fun sendResetCode(identifier: String): Result<String> =
        withContext(Dispatchers.IO, ForgotPasswordRequest(this, identifier, null) as suspend CoroutineScope.() -> Result<String>)

    @JvmName("resetPassword")
    suspend fun resetPassword(identifier: String, code: String, newPassword: String): Result<String> =
        withContext(Dispatchers.IO, ResetPasswordRequest(null, identifier, code, newPassword, this) as suspend CoroutineScope.() -> Result<String>)

    // Password sign-in
    @JvmName("loginWithPassword")
    suspend fun loginWithPassword(username: String, password: String): Result<UserProfile> =
        withContext(Dispatchers.IO) { LoginWithPassword(this@OdakyksRepository, username, password)() }

    // The form checks that the two new passwords match; the server checks the current one
    suspend fun changePassword(currentPassword: String, newPassword: String, confirmPassword: String): Result<Unit> =
        withContext(Dispatchers.IO) { runCatching {
            // runCatching turns a network error, or the exception for a non-2xx reply, into a
            // failed Result.
            sendAuthorized("POST", "/api/auth/change-password", JSONObject().put("currentPassword", currentPassword).put("newPassword", newPassword))
            Unit
        } }

    // Removes a stored exam. Signed in, the server's copy goes first, so the next pull cannot bring it back.
    suspend fun deleteExam(id: String): Result<Unit> = withContext(Dispatchers.IO) { runCatching {
        // An id still pending was never uploaded, so no DELETE is sent for it, nor for any exam
        // while signed out. If the DELETE throws, runCatching returns before the local list
        // changes, so the exam stays.
        if (getUserProfile() != null && id !in getStringSet("pending_exam_ids")) {
            // The id is URL-encoded because it goes into the query string.
            sendAuthorized("DELETE", "/api/exams?id=" + URLEncoder.encode(id, "UTF-8"))
        }
        val arr = JSONArray()
        getExams().filter { it.optString("id") != id }.forEach { arr.put(it) }
        getPrefs().edit().putString("local_exams", arr.toString()).apply()
        // Removing the id from the pending set keeps getPendingCount from counting the deleted
        // exam.
        saveStringSet("pending_exam_ids", getStringSet("pending_exam_ids") - id)
    } }

    // Profile edit: display name, username, track
    @JvmName("updateProfile")
    suspend fun updateProfile(displayName: String, username: String, track: String): Result<UserProfile> =
        withContext(Dispatchers.IO) { UpdateProfile(this, this@OdakyksRepository, displayName, username, track).run() }

    // Registration; mailCode is the code that sendMailCode sent to email
    @JvmName("register")
    suspend fun register(
        username: String,
        password: String,
        displayName: String,
        track: String,
        dailyGoalMin: Int,
        email: String,
        mailCode: String
    ): Result<UserProfile> = withContext(Dispatchers.IO) {
        RegisterCoroutine(this@OdakyksRepository, dailyGoalMin, username, password, displayName, track, email, mailCode).run()
    }

    // Saves a new exam (type, track, title, duration, rows of name/correct/wrong) and uploads it
    @JvmName("addExam")
    suspend fun addExam(type: String, track: String, title: String, durationMin: Int, results: List<Triple<String, Int, Int>>): Result<Unit> =
        withContext(Dispatchers.IO) { SaveExamCoroutine(results, type, track, title, durationMin, this@OdakyksRepository).run() }

    companion object {
        @JvmStatic
        fun parseSessions(arr: JSONArray): List<StudySession> {
            val list = mutableListOf<StudySession>()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                list += StudySession(
                    id = o.optString("id"),
                    subject = o.optString("subject", "TYT Matematik"),
                    topic = o.optString("topic", ""),
                    mode = o.optString("mode", "stopwatch"),
                    durationSec = o.optLong("durationSec", 0),
                    dayKey = o.optString("dayKey", ""),
                    qCorrect = o.optInt("qCorrect", 0),
                    qWrong = o.optInt("qWrong", 0),
                    note = o.optString("note", ""),
                    timerTotalSec = o.optLong("timerTotalSec", 0)
                )
            }
            return list
        }

        // Java can't box a kotlin.Result; the Java requests hand their outcome here. A
        // Result.Failure outcome gives a failed Result, as Result.box-impl does.
        @JvmStatic
        fun boxResult(outcome: Any?): Any = Result.success(outcome)

        /**
         * Because it lives in the companion, this lock is shared by all OdakyksRepository instances.
         */
        val syncMutex = Mutex()

        // Current date as yyyy-MM-dd in Turkey's time zone
        fun todayKey(): String {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // The day boundary follows Istanbul time, not the device time zone.
            format.timeZone = TimeZone.getTimeZone("Europe/Istanbul")
            return format.format(Date())
        }
    }
}
