// Stand-in for androidx.window's direct executor.
package b1

class d : java.util.concurrent.Executor {
    override fun execute(command: Runnable) = command.run()
}
