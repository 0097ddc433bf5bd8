package app.ui

/**
 * Index 0 is finish, 1 reset and 2 end break; every other value, negatives included, sends break.
 * The second argument is always null.
 */
class ActionSender(private val dispatcher: (String, Any?) -> Unit, private val actionIndex: Int) : () -> Unit {
    override fun invoke() {
        when (actionIndex) {
            0 -> dispatcher("com.example.odakyks.ACTION_FINISH", null)
            1 -> dispatcher("com.example.odakyks.ACTION_RESET", null)
            2 -> dispatcher("com.example.odakyks.ACTION_END_BREAK", null)
            else -> dispatcher("com.example.odakyks.ACTION_BREAK", null)
        }
    }
}
