package com.fenleza.iddaatahminleripro;

/**
 * Held by the screens that post to the panel; the requests themselves go through AppController.
 */
class PostClass {
}
