total: 17
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 1000 150 18
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 1300 150 26
rot: 0 0 0
scale: 1 1 1
object: jeep
pos: 1600 150 37
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 1900 150 300
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 2200 150 34
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 2500 150 23
rot: 0 0 0
scale: 1 1 1
object: jeep
pos: 2800 150 18
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 3100 150 300
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 3400 150 35
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 3700 150 41
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 600 250 18
rot: 0 0 0
scale: 1 1 1
object: zv1
pos: 1300 250 21
rot: 0 0 0
scale: 1 1 1
object: zv2
pos: 2000 250 35
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 2700 250 13
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 3400 250 30
rot: 0 0 0
scale: 1 1 1
object: fir
pos: 4100 250 29
rot: 0 0 0
scale: 1 1 1
