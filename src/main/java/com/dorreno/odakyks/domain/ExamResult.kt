package com.dorreno.odakyks.domain

// Kayıtlı bir deneme: sunucuya giden ve yerelde tutulan JSON nesnesinin kendisi.
typealias ExamResult = org.json.JSONObject
