package com.quavalio.powerapp.ccutti.receiver;

/* package */class ReceiverPlaceholder {};
